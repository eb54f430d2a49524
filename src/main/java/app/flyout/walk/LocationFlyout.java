/*
 * Builds the map flyout for one location: a header that shows the location, its direction and a
 * reachability legend; a footer of action buttons; and at most one content area. The content is
 * picked in priority order from an event list, data grids with an optional external-content
 * button, a website view, or a live station-table fragment. The constructor wires everything and
 * starts position lookups, and the host reads the parts through the getters. Expanding loads the
 * website or starts the station-table search once, and collapsing unloads the page. Closing
 * restores the station filter and clears reachability work and map overlays. Footer clicks go to
 * the shared LocationModel.
 */
package app.flyout.walk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.connection.display.GeoUtils;
import app.connection.display.RefreshTimes;
import app.connection.display.ViewUtils;

import app.data.model.DataGrid;
import app.data.model.DateTime;
import app.data.model.Event2;
import app.data.model.EventResult;
import app.data.model.ExternalContent;

import app.events.EventListAdapter;

import app.hci.ServiceUrl;
import app.hci.task.AppUtils;

import location.sensor.CachedLocation;
import location.sensor.GeoFix;
import location.sensor.LocationLoader;
import app.location.cache.SharedFilterChain;

import app.main.AppConfig;
import app.main.ScreenHost;

import app.map.overlay.MapOverlayController;
import app.map.selection.MapSelection;

import app.mapview.FlyoutListener;

import c.a.r.stationtable.StationTableRequest;

import app.wellalin.StationTableViewModel;
import app.stationtable.StationTableFragment;
import app.stationtable.StationTableSettings;
import app.stationtable.StationTableViewModel2;

import app.core.ui.header.BoardHeader;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes.FlyoutType;
import de.talnolor.data.TalnolorDataTypes.SearchMode;
import de.talnolor.data.Location;
import de.talnolor.maps.pojo.LiveMap;
import de.talnolor.maps.pojo.Reachability;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.maps.view.ReachabilityLegendView;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.DynamicDataGridLayout;
import de.talnolor.ui.view.LocationView;

import java.util.List;

public class LocationFlyout extends Flyout2 {
    public final Location location;
    public final BasicMapScreen mapScreen;
    /**
     * footerView holds the action buttons from the shared footer layout. It is hidden when none
     * are visible and shown again if the quick-walk button appears later.
     */
    public View header, footerView;
    public ReachabilityLegendView legendView;
    /**
     * webContainer stacks the web view under a centered progress bar. It is null unless a website
     * URL was found, and it is the content only when there is no event list or grid.
     */
    public ViewGroup webContainer;
    public WebView webView;
    /**
     * Loaded into webView on each expand; it is taken from the location or built from the
     * STBOARD_WEBVIEW template.
     */
    public String websiteUrl;
    /**
     * Vertical container with one layout per data grid, followed by the external-content button if
     * there is one.
     */
    public LinearLayout gridContainer;
    /**
     * Set only when events for this location exist, and then it takes priority over every other
     * content.
     */
    public CustomListView listView;
    public LocationView headerView;
    /**
     * Receives clicks from every visible footer button and holds the reachability task and
     * callbacks.
     */
    public LocationModel locationModel;
    public BoardHeader headerModel;
    /**
     * The same instance is given to locationModel and is cleared in onClose.
     */
    public MapOverlayController mapHelper;
    /**
     * fragment and departureView are set only for a type-1 location that has no website view, and
     * only if the flyout config does not hide the station table.
     */
    public StationTableFragment fragment;
    public ProgressBar progressBar;
    public StationTableViewModel2 departureView;
    /**
     * Ensures onExpanded starts the station-table search only once per flyout.
     */
    public boolean searchStarted;
    public final ScreenHost host;
    /**
     * Main-thread handler that posts the delayed button runnable in setReachabilityLoading.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays null without an EventResult. An empty list still selects the event list as content,
     * but getTypeName then reports the location's own type.
     */
    public List<Event2> events;

    public LocationFlyout(ScreenHost host, @NonNull Location location, @NonNull BasicMapScreen mapScreen, EventResult eventRes) {
        super(host.getContext());
        this.host = host;
        this.location = location;
        this.mapScreen = mapScreen;
        // locationModel gets this controller, so the one cleared in onClose is the one the model
        // was given.
        this.mapHelper = new MapOverlayController(mapScreen);
        this.locationModel = new LocationModel(host, mapScreen, mapHelper, location);

        if (eventRes != null) {
            events = eventRes.getEventsForLocation(this.location);
        }

        // create footer
        this.footerView = View.inflate(this.context, de.talnolor.android.R.layout.haf_flyout_mobilitymap_location_footer, null);
        // Both callbacks below capture this button, so the model can update it and the legend
        // without holding the view itself.
        View reachabilityButton = this.footerView.findViewById(R.id.button_map_flyout_mobilitymap_reachability);
        locationModel.onReachabilityLoading = given0 -> setReachabilityLoading(reachabilityButton, given0);
        locationModel.onReachabilityResult = loadingComplete -> updateReachability(reachabilityButton, loadingComplete);

        // update footer
        LiveMap liveMap = this.mapScreen.mapConfig.getLiveMap();
        // stationFilter needs a live-map config with its station filter on. The as-button variant
        // also needs the overlay's filter button to be enabled.
        boolean stationFilter = liveMap != null && liveMap.getStationFilter();
        boolean stationFilterAsButton = stationFilter && liveMap.getStationFilterAsButton() && this.mapScreen.overlayState.filterButtonEnabled;

        // suspend the station filter while the flyout is open, unless it is offered as a button
        if (stationFilter && !stationFilterAsButton) {
            // onClose lifts this suspension again unless the filter is kept as a button.
            this.mapScreen.setStationFilterSuspended(true);
        }

        // The station-board button appears only for type-1 locations and only when station-table
        // calls are not prevented.
        boolean stboardVisible = setButtonVisible(R.id.button_map_flyout_mobilitymap_stboard, !AppConfig.sharedInstance.isStationTableCallPrevented() && this.location.getType() == 1);

        // Sets the reachability button's visibility directly. The setButtonVisible call below uses
        // the same condition and also attaches the click listener.
        ViewUtils.setVisibilityOrDefault(reachabilityButton, this.location.isMapSelectable() && this.mapScreen.mapConfig.getReachability() != null, View.GONE);

        // This chain ORs the visibility of the station-board, reachability, destination, start and
        // live-map filter buttons into footerVisible. Each setButtonVisible call stands left of
        // ||, so it always runs, and every button gets its state even when an earlier one is
        // already visible.
        boolean destinationVisible = setButtonVisible(R.id.button_map_flyout_mobilitymap_reachability, this.location.isMapSelectable() && this.mapScreen.mapConfig.getReachability() != null) || stboardVisible;
        destinationVisible |= setButtonVisible(R.id.button_map_flyout_mobilitymap_as_destination, !AppConfig.sharedInstance.isRouteRequestDisabled() && this.location.isMapSelectable()) || destinationVisible;
        boolean additionalButtonsVisible = setButtonVisible(R.id.button_map_flyout_mobilitymap_as_start, !AppConfig.sharedInstance.isRouteRequestDisabled() && this.location.isMapSelectable()) || destinationVisible;
        boolean footerVisible = setButtonVisible(R.id.button_map_flyout_mobilitymap_livemap_filter, stationFilterAsButton) || additionalButtonsVisible;

        /*
         * verstecke gesamten footer, wenn keine Buttons angezeigt werden
         */
        if (!footerVisible) {
            this.footerView.setVisibility(View.GONE);
        }

        // The quick-walk button is not part of footerVisible. It is decided later in
        // onQuickWalkPosition, when the location service delivers a fix.
        if (this.mapScreen.mapConfig.isQuickWalkButtonEnabled() && this.location.isMapSelectable()) {
            AppUtils.getLocationService(this.context).createTask(this::onQuickWalkPosition).run();
        }

        // this.context is set by base class, use it for creating listView
        if (events != null) {
            // list view
            this.listView = new CustomListView(this.context);
            // set up adapter
            EventListAdapter gridViewAdapter = new EventListAdapter(this.context);
            // The adapter reads the events from this field; an empty list yields an empty list
            // view.
            gridViewAdapter.events = events;
            // set content
            this.listView.setAdapter(gridViewAdapter);
            this.listView.setOnItemClickListener(new ItemClickListener(this));
        } else if ((this.location.getDataGrids() != null) && (!this.location.getDataGrids().isEmpty()) || (this.location.getExternalContent() != null)) {
            // Grid branch: taken when there are no events and the location has at least one
            // data-grid group or external content.
            this.gridContainer = new LinearLayout(context);
            this.gridContainer.setOrientation(LinearLayout.VERTICAL);
            if ((this.location.getDataGrids() != null) && (!this.location.getDataGrids().isEmpty())) {
                // Grids come grouped in a map, and every grid of every group gets its own layout,
                // in the order of the map's values.
                for (List<DataGrid> dataGrids : this.location.getDataGrids().values()) {
                    for (DataGrid grid : dataGrids) {

                        DynamicDataGridLayout l = new DynamicDataGridLayout(context);
                        l.setDataGrid(grid);

                        this.gridContainer.addView(l);
                    }
                }
            }
            if (this.location.getExternalContent() != null) {
                ExternalContent externalContent = this.location.getExternalContent();
                // Inflated against gridContainer for its layout params but not attached, then
                // added explicitly, so it always comes after the grids.
                Button externalContentBtn = (Button) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_flyout_external_content_button, this.gridContainer, false);
                externalContentBtn.setText(externalContent.getTitle());
                externalContentBtn.setOnClickListener(new ExternalContentClickListener(this, externalContent));
                this.gridContainer.addView(externalContentBtn);
            }

        } else if (!(this.mapScreen.mapConfig != null && this.mapScreen.mapConfig.getFlyoutConfig() != null && this.mapScreen.mapConfig.getFlyoutConfig().getHideFlyoutStationtable())) {

            // website view
            this.websiteUrl = this.location.getWebsiteURL();

            // Without a website URL, a type-1 location can get one from the STBOARD_WEBVIEW
            // setting, where ${input} is replaced by the station number. For example, a template
            // ending in stop=${input} with station number 4711 gives stop=4711, which is then
            // passed through ServiceUrl.resolveUrl. An empty template leaves websiteUrl empty.
            if (TextUtils.isEmpty(websiteUrl) && (this.location.getType() == 1) && AppConfig.instance.settings.hasSetting("STBOARD_WEBVIEW")) {
                String url = AppConfig.instance.settings.getString("STBOARD_WEBVIEW", "");
                if (!TextUtils.isEmpty(url)) {
                    this.websiteUrl = url.replace("${input}", new StringBuilder().append(this.location.getStationNumber()).toString());
                    this.websiteUrl = ServiceUrl.resolveUrl(this.context, this.websiteUrl);
                }
            }

            boolean webViewEnabled = false;
            if (!TextUtils.isEmpty(this.websiteUrl)) {
                // JavaScript and DOM storage are turned on for the embedded page.
                this.webView = new WebView(this.context);

                this.webView.getSettings().setJavaScriptEnabled(true);
                this.webView.getSettings().setDomStorageEnabled(true);

                // the website itself is loaded when the flyout is expanded
                this.webView.loadUrl("about:blank");

                this.webContainer = new FrameLayout(this.context);
                this.webContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                FrameLayout.LayoutParams webViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                this.webContainer.addView(webView, webViewLayoutParams);

                // Shown centered over the web view; ProgressChromeClient toggles it while a page
                // loads.
                progressBar = (ProgressBar) View.inflate(this.context, de.talnolor.android.R.layout.haf_view_progress_indeterminate, null);

                FrameLayout.LayoutParams mapProgressLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                mapProgressLayoutParams.gravity = Gravity.CENTER;
                this.webContainer.addView(progressBar, mapProgressLayoutParams);

                webViewEnabled = true;

                webView.setWebChromeClient(new ProgressChromeClient());
            }

            // A station table is built only when no web view was made and the location is type 1.
            // Other types without a website get no content here.
            boolean liveStationInformation = webViewEnabled || this.location.getType() != 1;

            if (!liveStationInformation) {

                // If REQUEST_NOW_SETS_NOW_MODE is absent, the default true makes searchOnline
                // false and the time null. Only when the setting is false does the request carry
                // the current DateTime.
                boolean searchOnline = !AppConfig.instance.settings.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true);
                DateTime now = searchOnline ? new DateTime() : null;

                StationTableRequest liveStationReq = new StationTableRequest(this.location, now, true);

                fragment = new StationTableFragment();

                // Countdown departures default to off and grouped departures to on.
                StationTableSettings viewModelSettings = new StationTableSettings(
                        AppConfig.instance.settings.getBoolean("STATION_FLYOUT_COUNTDOWN_DEPARTURES", false),
                        AppConfig.instance.settings.getBoolean("STATION_FLYOUT_GROUPED_DEPARTURES", true)
                );

                // The departure list is kept so onExpanded can start its search; the fragment gets
                // the map screen as both of its targets.
                departureView = new StationTableViewModel(context, viewModelSettings, liveStationReq, null).listFor(true);
                fragment.viewModel = departureView;
                fragment.setTargets(mapScreen, mapScreen);
            }
        }

        // create header
        header = View.inflate(this.context, de.talnolor.android.R.layout.haf_flyout_mobilitymap_location_header, null);

        // headerView shows headerModel. onPositionUpdate stores the current point in headerModel
        // and asks this view to update its direction.
        this.headerView = header.findViewById(R.id.view_map_flyout_mobilitymap_header);

        this.headerModel = new BoardHeader(this.context, this.location);

        this.headerView.setViewModel(this.headerModel);
        this.legendView = header.findViewById(R.id.view_map_flyout_mobilitymap_reachability_legend);

        // The legend gets a maximum duration only when reachability is configured with one.
        Reachability reachability = this.mapScreen.mapConfig.getReachability();
        if (reachability != null && reachability.getMaxDuration() != null) {
            legendView.setMaxDuration(reachability.getMaxDuration());
        }

        LocationLoader locationService = AppUtils.getLocationService(this.context);
        LocationLoader.LoadListener positionListener = this::onPositionUpdate;
        long currentTimeMillis = System.currentTimeMillis();
        // renew the shared location filter at most every 90 seconds
        if (RefreshTimes.lastRefreshMillis + 90000L < currentTimeMillis) {
            // RefreshTimes.lastRefreshMillis is static and shared with SimpleLocationFlyout, so
            // opening either flyout restarts the 90 seconds for both.
            locationService.setFilter(SharedFilterChain.getInstance());
            RefreshTimes.lastRefreshMillis = currentTimeMillis;
        }
        // The position lookup runs every time the flyout is built, whether or not the filter was
        // renewed.
        locationService.createTask(positionListener).run();

        // If a map selection is enabled and active, this location becomes its selected item.
        MapSelection bbSelection = this.mapScreen.overlayState.mapSelection;
        if (bbSelection != null && bbSelection.enabled && bbSelection.isActive()) {
            bbSelection.select(location != null ? new MapSelection.Item(location) : null);
        }
    }

    @Override
    public View getContentView() {

        // Uses the same priority as the constructor: event list, then grids, then the web
        // container. The web container is null when the content is the station-table fragment or
        // nothing.
        if (listView != null) {
            return listView;
        } else if (gridContainer != null) {
            return gridContainer;
        }

        ViewGroup container = webContainer;

        return container;
    }

    @Override
    public Fragment getContentFragment() {
        // Null unless the station-table branch ran.
        return fragment;
    }

    @NonNull
    @Override
    public FlyoutType getFlyoutType() {
        return FlyoutType.LOCATION;
    }

    @Override
    public View getFooterView() {
        return footerView;
    }

    @NonNull
    @Override
    public View getHeaderView() {
        return header;
    }

    @Override
    public String getTypeName() {
        // An empty event list falls through to the location's own type name.
        if (this.events != null && this.events.size() > 0) {
            return "event";
        }
        return this.location.getTypeAsNameString();
    }

    @Override
    public boolean hasContent() {
        // True if any content source exists. It is evaluated from the location data and the
        // settings at call time, not only from the views built in the constructor.
        return this.listView != null ||
                (this.location.getDataGrids() != null && !location.getDataGrids().isEmpty()) ||
                this.location.getExternalContent() != null ||
                !TextUtils.isEmpty(this.location.getWebsiteURL()) ||
                (this.location.getType() == 1 && AppConfig.instance.settings.hasSetting("STBOARD_WEBVIEW"))
                || fragment != null;
    }

    @Override
    public void onCollapsed() {
        // Loading about:blank replaces the page while collapsed; onExpanded loads websiteUrl
        // again.
        Webbug.trackEvent("mapflyout-collapsed");
        if (this.webView != null) {
            this.webView.loadUrl("about:blank");
        }

        // The header view is rebound to its model on every collapse and expand.
        this.headerView.setViewModel(this.headerModel);
    }

    @Override
    public void onExpanded() {
        Webbug.trackEvent("mapflyout-expanded");
        // The website reloads on every expand. The station-table search starts only on the first
        // expand that has a fragment.
        if (this.webView != null && !TextUtils.isEmpty(this.websiteUrl)) {
            this.webView.loadUrl(this.websiteUrl);
        } else if (fragment != null) {
            if (!searchStarted) {
                searchStarted = true;
                departureView.session.search(SearchMode.ONLINE_PREFERRED, false);
            }
        }

        this.headerView.setViewModel(this.headerModel);
    }

    @Override
    public void onClose(boolean userAction) {
        super.onClose(userAction);

        boolean stationFilter, keepStationFilter;
        LiveMap liveMap = mapScreen.mapConfig.getLiveMap();
        // liveMap is used below only when stationFilter is true, which implies it is non-null.
        stationFilter = ((liveMap != null) && liveMap.getStationFilter());
        // The suspension stays only if the filter is offered as a button, the overlay has its
        // filter button enabled and the overlay has not enabled the station filter.
        keepStationFilter = stationFilter && liveMap.getStationFilterAsButton()
                && mapScreen.overlayState != null && mapScreen.overlayState.filterButtonEnabled
                && !mapScreen.overlayState.stationFilterEnabled;

        if (stationFilter && !keepStationFilter) {
            mapScreen.setStationFilterSuspended(false);
        }

        // After super.onClose, pending reachability work is cancelled and its reference dropped,
        // and the overlay controller shared with locationModel is cleared.
        if (this.locationModel.reachabilityTask != null) {
            this.locationModel.reachabilityTask.cancel();
            this.locationModel.reachabilityTask = null;
        }
        if (this.mapHelper != null) {
            this.mapHelper.clear();
        }
    }

    @Override
    public void setFlyoutListener(@Nullable FlyoutListener listener, int horizontalOffset, int verticalOffset) {
        // The listener and offsets are stored on both the flyout and locationModel, so the model's
        // button handlers use the same values.
        this.horizontalOffset = horizontalOffset;
        this.verticalOffset = verticalOffset;
        this.locationModel.flyoutListener = listener;
        this.locationModel.horizontalOffset = horizontalOffset;
        this.locationModel.verticalOffset = verticalOffset;
    }

    public void setReachabilityLoading(View btn, boolean loading) {
        // The button is disabled whatever the value of loading, and an EnableButtonRunnable for it
        // is posted on the main handler 500 ms later. The legend is shown while loading and hidden
        // otherwise, then the layout is recalculated.
        btn.setEnabled(false);
        handler.postDelayed(new EnableButtonRunnable(btn), 500L);

        legendView.setLoading(loading);
        ViewUtils.setVisibilityOrDefault(legendView, loading, View.GONE);
        updateLayout();
    }

    /**
     * Ends the loading state of the reachability legend if [loadingComplete] is set,
     * otherwise hides the legend, updates the layout and deselects [btn].
     */
    public void updateReachability(View btn, boolean loadingComplete) {
        if (loadingComplete) {
            // The button's selection is left unchanged in this case.
            legendView.setLoading(false);
        } else {
            ViewUtils.setVisibilityOrDefault(legendView, false, View.GONE);
            updateLayout();
            btn.setSelected(false);
        }
    }

    public void onQuickWalkPosition(@Nullable GeoFix geoFix) {
        // No quick-walk button is offered for a location that was created from the current
        // position itself.
        boolean show = geoFix != null && !this.location.getWasCurrentPosition();
        if (show) {
            GeoFix.AccuracyUnit unit;
            // The fix must be a CachedLocation. Accuracy counts only when the underlying Android
            // location reports one.
            if (((CachedLocation) (geoFix)).location.hasAccuracy()) {
                unit = GeoFix.AccuracyUnit.METERS;
            } else {
                unit = GeoFix.AccuracyUnit.UNKNOWN;
            }

            // Both limits come from settings, with defaults of 50 and 1000. For example, accuracy
            // 30 with distance 800 shows the button; accuracy 30 with distance 1200, or a fix
            // without accuracy, hides it.
            show = (unit == GeoFix.AccuracyUnit.METERS) && (geoFix.getAccuracy() <= MainConfig.instance.settings.getInt("QUICK_WALK_BUTTON_FLYOUT_MAX_ACCURACY", 50));
            show = show && (GeoUtils.distance(geoFix.getPoint(), this.location.getPoint()) <= MainConfig.instance.settings.getInt("QUICK_WALK_BUTTON_FLYOUT_MAX_DISTANCE", 1000));
        }

        // Hides the button when show is false; the footer itself is only ever shown here, never
        // hidden.
        boolean buttonEnabled = setButtonVisible(R.id.button_map_flyout_mobilitymap_quickwalk, show);
        // falls der Quickwalkknopf eingeblendet wurde, aber der Footer nicht sichtbar ist
        if (buttonEnabled && this.footerView.getVisibility() != View.VISIBLE) {
            this.footerView.setVisibility(View.VISIBLE);
        }
    }

    public final boolean setButtonVisible(@IdRes int buttonId, boolean visible) {
        // Returns false when the footer layout lacks this id. Showing a button attaches
        // locationModel as its click listener, and the result is the button's actual visibility
        // rather than the requested one.
        View button = this.footerView.findViewById(buttonId);
        if (button == null) {
            return false;
        }
        if (visible) {
            button.setOnClickListener(this.locationModel);
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
        return button.getVisibility() == View.VISIBLE;
    }

    public void onPositionUpdate(GeoFix position) {
        // A null fix clears the stored point before the header view updates its direction.
        this.headerModel.currentLocation = position != null ? position.getPoint() : null;
        if (this.headerView != null) {
            this.headerView.updateDirection();
        }
    }

    /**
     * Keeps the progress bar visible until a page reports 100 percent. The container background is
     * set to white on every progress callback.
     */
    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            webContainer.setBackgroundColor(Color.WHITE);
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
