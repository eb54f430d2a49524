/*
 * Hosts the station board screen: tabs per board type, a location header, an options overlay,
 * product filters and an optional live map, all bound to LiveData of the view model and its board
 * view model. onAttach creates hidden menu items. onCreateView inflates the layout and ties every
 * observer to the view lifecycle. onDestroyView detaches filter listeners and keeps the current
 * tab. Tab changes and map or list commands go back into the model as posts to boardType and
 * filterOff. TabSelection works out tabs and default tab from configuration.
 */
package app.wellalin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import androidx.annotation.Nullable;
import androidx.lifecycle.Transformations;

import app.hci.task.AppUtils;
import app.connection.display.ViewUtils;
import c.a.r.stationtable.StationTableRequest;
import app.main.AppConfig;
import app.main.ScreenHost;
import app.map.hint.AbstractHintLayer;
import app.map.overlay.LocationOverlay;
import app.hci.util.HciUtilsKt;
import app.garbenix.DescriptionState;
import app.stationtable.FilterState;
import app.stationtable.JourneyTimesViewModel;
import app.stationtable.LiveDataIntListener;
import app.stationtable.StationTableSettings;
import app.trm.TrmScreen;
import app.trm.TrmScreenState;
import app.ui.BaseFragment;
import app.ui.LiveDataFragment;
import app.ui.MenuItem2;
import app.util.HafasUtils;
import app.widget.TabDefinition;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.location.stationtable.StationTableOverviewOptions;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.trm.TrmLocationType;
import de.talnolor.ui.view.JourneyDirectionView;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.ui.view.ProductFilterBar;
import de.talnolor.ui.view.TabHostView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class StationTableFragment extends LiveDataFragment {
    /**
     * Tab opened by onCreateView; onDestroyView copies the tab host's current tab here so a
     * recreated view reopens it.
     */
    public int selectedTabIndex;
    public View containerView;
    /**
     * Assigned only in onCreateView when the live map is enabled on a non-tablet device.
     */
    public BasicMapScreen mapScreen;
    /**
     * Must be set before onCreateView, which reads it and its sub-models without null checks.
     */
    public StationTableViewModel viewModel;

    /**
     * Must be non-null when the view is created; a single entry makes that tab's title the screen
     * title.
     */
    public List<TabDefinition> tabDefinitions;
    public TabHostView tabHostView;
    /**
     * Null when the layout lacks the overlay view; toggleOptionsVisibility and
     * toggleOptionsOrFilter expect it to be present.
     */
    public StationTableOverviewOptions overviewOptions;
    /**
     * Location layer last added to a map screen; updateMapData removes it, and hasMapScreenAction
     * replaces it.
     */
    public AbstractHintLayer mapData;
    public MenuItem2 optionsMenuItem;
    public MenuItem2 mapMenuItem;
    public MenuItem2 listMenuItem;

    /**
     * Page shown by toggleOptionsOrFilter when the options overlay is not visible.
     */
    public BaseFragment optionsSheet;
    /**
     * Chooses LOCATION_DETAILS over DEPARTURE_RESULTS in getTrmScreenState.
     */
    public boolean locationDetailsMode;

    /**
     * The map and list commands only post to filterOff; the LiveMapVisibilityObserver registered
     * in onCreateView reacts to it when the live map is enabled.
     */
    public void showMap() {
        viewModel.boardViewModel.filterOff.postValue(Boolean.TRUE);
    }

    public void showList() {
        viewModel.boardViewModel.filterOff.postValue(Boolean.FALSE);
    }

    /**
     * Clears the selected location from the given screen and removes the stored layer, but only
     * when both the screen and a stored layer exist.
     */
    public final void updateMapData(BasicMapScreen mapScreen) {
        final Location location = viewModel.selectedLocation.getValue();
        if (mapScreen != null && mapData != null) {
            mapScreen.clearLocation(location);
            mapScreen.removeMapData(mapData);
        }
    }

    /**
     * INVISIBLE counts as hidden here and becomes VISIBLE.
     */
    public final void toggleOptionsVisibility() {
        if (overviewOptions.getVisibility() == View.VISIBLE)
            overviewOptions.setVisibility(View.GONE);
        else
            overviewOptions.setVisibility(View.VISIBLE);
    }

    @Override
    @Nullable
    public TrmScreenState getTrmScreenState() {
        TrmScreen screen = locationDetailsMode ? TrmScreen.LOCATION_DETAILS : TrmScreen.DEPARTURE_RESULTS;
        return new TrmScreenState(screen, TrmLocationType.DEPARTURE, viewModel.selectedLocation.getValue());
    }

    @Override
    public boolean populateMenu(ScreenHost dependency, Menu menu) {
        // The current tab's fragment adds its items first; the base class then adds this
        // fragment's own items.
        if (tabHostView != null && tabHostView.getCurrentFragment() != null)
            tabHostView.getCurrentFragment().populateMenu(dependency, menu);
        return super.populateMenu(dependency, menu);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        markMenuDirty();
        // Navigation requests go to toggleOptionsOrFilter.
        pendingNavigation = this::toggleOptionsOrFilter;
        // All three items start hidden. The options item never shows as an action; the map and
        // list items show as actions only when there is room.
        optionsMenuItem = addMenuItemWithIcon(R.string.haf_options, de.talnolor.android.R.drawable.haf_action_stationtable_filter, MenuItem.SHOW_AS_ACTION_NEVER, this::toggleOptionsVisibility).setVisible(false);
        mapMenuItem = addMenuItemWithIcon(R.string.haf_show_map, de.talnolor.android.R.drawable.haf_action_map, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT, this::showMap).setVisible(false);
        listMenuItem = addMenuItemWithIcon(R.string.haf_show_list, de.talnolor.android.R.drawable.haf_action_connection, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT, this::showList).setVisible(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_location_overview, container, false);

        containerView = rootView.findViewById(R.id.location_overview_container);

        tabHostView = rootView.findViewById(R.id.tabHost_view_stationtable);
        // Tab fragments are managed by this fragment's child fragment manager, so they live inside
        // its lifecycle.
        tabHostView.setup(TabHostView.TabStyle.TEXT, getChildFragmentManager());
        // Focus in touch mode is allowed only when this fragment is the navigator's current page.
        tabHostView.setFocusableInTouchMode(getNavigator().getCurrentPage() == this);
        // The tab host does not save its own last tab; selectedTabIndex decides which tab opens.
        tabHostView.setSaveLastTab(false);
        tabHostView.setTabDefinitions(tabDefinitions);
        tabHostView.setCurrentTab(selectedTabIndex);

        tabHostView.setOnTabChangeListener(new TabChangeListener());

        // populateMenu delegates to the current tab fragment, so the menu is rebuilt once the tabs
        // exist.
        invalidateMenu();

        // One tab uses that tab's title. Several tabs use the generic result title and show the
        // divider above the product items only if configured.
        if (tabDefinitions.size() == 1)
            setTitleRes(tabDefinitions.get(0).titleRes);
        else {
            ViewUtils.setVisibilityOrDefault(rootView.findViewById(R.id.divider_top_of_product_subitems), AppConfig.sharedInstance.showDivider(), View.GONE);
            setTitleRes(R.string.haf_title_stationtable_result);
        }

        // The live map needs STATIONTABLE_LIVEMAP_COMMAND set and a non-tablet device; the same
        // check gates the filterOff observer further down.
        if (AppConfig.sharedInstance.settings.getBoolean("STATIONTABLE_LIVEMAP_COMMAND", false) && !AppUtils.isTablet) {
            mapScreen = new BasicMapScreen("livemapdepstation", appContext, this);
            final StationTableRequest request = viewModel.boardViewModel.sources.departureQuery.getValue();
            final Location location = request != null ? request.location : null;
            if (location != null) {
                // Null or empty icon names become "default" on the request's location object
                // before the layer is built.
                if (TextUtils.isEmpty(location.getIconName())) {
                    location.setIconName("default");
                }
                mapData = mapScreen.createLocationLayer(location);
                mapScreen.addMapData(mapData, false, null);
                LocationOverlay overlay = mapScreen.locationOverlay;
                if (overlay != null) {
                    overlay.location = location;
                }
            }
        }

        // In layouts without the overlay, groupMode and countdownMode are not observed here at
        // all.
        overviewOptions = rootView.findViewById(R.id.opts_overlay);
        if (overviewOptions != null) {
            StationTableSettings filterLoader = viewModel.filterLoader;

            // Null counts as false, so an unset mode shows ungrouped; countdownMode below likewise
            // falls back to departure time.
            filterLoader.groupMode.observe(getViewLifecycleOwner(), value -> {
                if (value != null && value) {
                    overviewOptions.checkGrouped();
                } else {
                    overviewOptions.checkUngrouped();
                }
            });
            filterLoader.countdownMode.observe(getViewLifecycleOwner(), value -> {
                if (value != null && value) {
                    overviewOptions.checkCountdown();
                } else {
                    overviewOptions.checkDepartureTime();
                }
            });

            overviewOptions.setCallback(new OptionsCallback(this, filterLoader));
            overviewOptions.setCountdownVisibility(filterLoader.isCountdownOn);
            overviewOptions.setGroupVisibilty(filterLoader.isGroupedDepartures);
            // While the overlay is visible, the content under it and its descendants are hidden
            // from accessibility services; otherwise the platform decides.
            overviewOptions.setVisibilityCallback(visibility -> containerView
                    .setImportantForAccessibility(visibility == View.VISIBLE
                            ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                            : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO)
            );

            // OVERLAY puts the product filter in the options overlay and BAR puts it in the filter
            // bar below; any other value, null included, leaves the product filter off in both.
            if ("OVERLAY".equals(AppConfig.sharedInstance.settings.getString("STATION_TABLE_PRODUCT_FILTER_TYPE", null))) {
                viewModel.productState.countLive.observe(getViewLifecycleOwner(), new ProductFilterIconObserver(this));

                viewModel.productState.valueLive.observe(getViewLifecycleOwner(), new AvailableProductsObserver(this));

                overviewOptions.setProductFilterVisibilty(true);
                // Overlay selections are handed to a LiveDataIntListener wrapping
                // productState.countLive, which the bar variant uses too.
                overviewOptions.setOnSelectionChangedListener(new LiveDataIntListener(viewModel.productState.countLive));
            } else {
                overviewOptions.setProductFilterVisibilty(false);
            }
        }

        WellaLinViewModel boardVm = viewModel.boardViewModel;

        LocationView locationView = rootView.findViewById(R.id.root_location_head);
        // Clicking the location header opens the info board, either as a tab here or as a new
        // screen.
        locationView.setOnClickListener(new InfoTabClickListener());
        HafasUtils.bindVisibleOrGone(locationView, getViewLifecycleOwner(), boardVm.hasLocation);
        boardVm.boardResult.observe(getViewLifecycleOwner(), new LocationViewObserver(this, locationView));

        // With DYNAMIC product data, switchMap re-subscribes to the source that BoardSourceMapper
        // picks each time the board type changes.
        if ("DYNAMIC".equals(AppConfig.sharedInstance.settings.getString("STATION_TABLE_PRODUCT_FILTER_DATA", null))) {
            Transformations.switchMap(boardVm.boardType, new BoardSourceMapper(boardVm))
                    .observe(getViewLifecycleOwner(), new ProductFlagsObserver(this));
        }

        boardVm.showFilter.observe(getViewLifecycleOwner(), new FilterButtonObserver(this));

        if (AppConfig.sharedInstance.settings.getBoolean("STATIONTABLE_LIVEMAP_COMMAND", false) && !AppUtils.isTablet) {
            boardVm.filterOff.observe(getViewLifecycleOwner(), new LiveMapVisibilityObserver(this));
        }

        // Every board type change, including those posted by TabChangeListener, reaches
        // MenuRefreshObserver.
        boardVm.boardType.observe(getViewLifecycleOwner(), new MenuRefreshObserver(this));

        OptionDescriptionView descriptionView = rootView.findViewById(R.id.options_description);
        if (descriptionView != null) {
            DescriptionState descriptionState = viewModel.listFor(true).descriptionState;
            HafasUtils.bindVisibleOrGone(descriptionView, getViewLifecycleOwner(), descriptionState.visible);
            descriptionState.description.observe(getViewLifecycleOwner(), new DescriptionObserver(this, descriptionView));
        }

        ProductFilterBar filterBar = rootView.findViewById(R.id.check_products_filter);
        View divider = rootView.findViewById(R.id.divider_top_of_product_subitems);

        FilterState productState = viewModel.productState;

        // The bar needs both the view and the BAR setting; otherwise setVisibilityOrDefault hides
        // whatever filterBar holds.
        if (filterBar != null && "BAR".equals(AppConfig.sharedInstance.settings.getString("STATION_TABLE_PRODUCT_FILTER_TYPE", null))) {
            productState.valueLive.observe(getViewLifecycleOwner(), new ProductFilterBarObserver(this, filterBar));

            productState.countLive.observe(getViewLifecycleOwner(), new SelectedProductsObserver(this, filterBar));

            boardVm.filterActive.observe(getViewLifecycleOwner(), new FilterVisibilityObserver(this, filterBar, divider));

            filterBar.setStretchItems(true);
            filterBar.setSelectionChangedListener(new LiveDataIntListener(viewModel.productState.countLive));
        } else {
            ViewUtils.setVisibilityOrDefault(filterBar, false, View.GONE);
        }

        // The journey head is optional in the layout; when present, its visibility and contents
        // follow productFilterList.
        JourneyDirectionView journeyDetailsHead = rootView.findViewById(R.id.journey_details_head);
        if (journeyDetailsHead != null) {
            JourneyTimesViewModel listVm = viewModel.productFilterList;
            HafasUtils.bindVisibleOrGone(journeyDetailsHead, getViewLifecycleOwner(), listVm.hasProducts);
            listVm.productsLive.observe(getViewLifecycleOwner(), journeyDetailsHead::setJourney);
            listVm.journeyTimes.observe(getViewLifecycleOwner(), journeyDetailsHead::setDepArrTimes);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Filter listeners are detached while the views still exist, before super.onDestroyView,
        // so no selection reaches the LiveData listeners after teardown.
        if (getView() != null) {
            StationTableOverviewOptions optionsOverlay = getView().findViewById(R.id.opts_overlay);
            if (optionsOverlay != null) {
                optionsOverlay.setOnSelectionChangedListener(null);
            }

            ProductFilterBar filterBar = getView().findViewById(R.id.check_products_filter);
            if (filterBar != null) {
                filterBar.setSelectionChangedListener(null);
            }
        }

        super.onDestroyView();

        // Relies on onCreateView having set tabHostView; the saved index seeds setCurrentTab next
        // time.
        selectedTabIndex = tabHostView.getCurrentTab();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        if (tabHostView != null && tabHostView.getCurrentFragment() != null)
            handled = tabHostView.getCurrentFragment().onOptionsItemSelected(item);

        // The current tab's fragment handles the item first; the base class sees only items it did
        // not handle.
        return handled || super.onOptionsItemSelected(item);
    }

    /**
     * Showing the map only removes the stored layer; hasMapScreenAction adds a new one.
     */
    @Override
    public void onMapScreenShown(BasicMapScreen mapScreen) {
        updateMapData(mapScreen);
    }

    /**
     * Removes the previous layer, then shows the selected location and adds a fresh layer for it
     * if one is set; returns true either way.
     */
    @Override
    public boolean hasMapScreenAction(BasicMapScreen mapScreen) {

        updateMapData(mapScreen);

        final Location location = viewModel.selectedLocation.getValue();
        if (mapScreen != null && location != null) {
            mapData = mapScreen.createLocationLayer(location);
            mapScreen.showLocation(location);
            mapScreen.addMapData(mapData, true, null);
        }

        return true;
    }

    /**
     * A visible overlay is closed; only a hidden one leads to swapping in optionsSheet.
     */
    public final void toggleOptionsOrFilter() {
        if (overviewOptions.getVisibility() == View.VISIBLE) {
            overviewOptions.setVisibility(View.GONE);
        } else {
            getNavigator().swapPages(optionsSheet, null, 9);
        }

    }

    @Override
    public boolean isTopLevel() {
        return false;
    }

    /**
     * Turns a tab tag into a board type and posts it to boardType, then rebuilds the menu, which
     * depends on the current tab. An unknown tag throws IllegalArgumentException.
     */
    public class TabChangeListener implements TabHost.OnTabChangeListener {

        @Override
        public void onTabChanged(String tabTag) {
            BoardType type = BoardType.byValue.get(tabTag);
            if (type == null) {
                throw new IllegalArgumentException(tabTag);
            }
            viewModel.boardViewModel.boardType.postValue(type);

            invalidateMenu();
        }
    }

    public class InfoTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // If the info board is one of this screen's tabs, it is selected in place. Otherwise a
            // new screen limited to the info tab is built from the current departure query and
            // swapped in. Without a query, nothing happens.
            if (tabIndexByType.containsKey(app.wellalin.BoardType.INFO)) {
                tabHostView.setCurrentTab(tabIndexByType.get(app.wellalin.BoardType.INFO));
            } else {
                StationTableFragment.TabSelection selection = new StationTableFragment.TabSelection(null, app.wellalin.BoardType.INFO);
                StationTableRequest request = viewModel.boardViewModel.sources.departureQuery.getValue();
                if (request != null) {
                    StationTableFragment screen = HciUtilsKt.createScreen(getContext(), StationTableFragment.this, selection, request);
                    getNavigator().swapPages(screen, StationTableFragment.this, 7);
                }
            }
        }
    }

    /**
     * Tab position per board type, read by InfoTabClickListener; Hashtable rejects null keys and
     * values.
     */
    public Map<app.wellalin.BoardType, Integer> tabIndexByType = new Hashtable<>();

    /**
     * Works out, before a screen is created, which board types get tabs and which one opens first.
     */
    public static final class TabSelection {

        public app.wellalin.BoardType selectedTab;

        public app.wellalin.BoardType[] tabs;

        /**
         * @param tabs        to be used
         * @param defaultTab  if not found, the first tab will be the default
         */
        public TabSelection(app.wellalin.BoardType[] tabs, app.wellalin.BoardType defaultTab) {
            // When isAnabDepArrTabsShown() is false, the requested tabs are replaced by the
            // default tab alone.
            if (!MainConfig.instance2.isAnabDepArrTabsShown()) {
                tabs = new app.wellalin.BoardType[]{defaultTab};
            }

            final List<app.wellalin.BoardType> buttons = new ArrayList<>();
            if (MainConfig.instance2.isAnabDepArrTabsShown()) {
                // The order of STATION_TABLE_TABS fixes the tab order. A null tabs array accepts
                // every configured name, and an unknown name throws IllegalArgumentException.
                final String[] tabNames = AppConfig.sharedInstance.settings.getStringArray("STATION_TABLE_TABS", "");
                for (String name : tabNames) {
                    app.wellalin.BoardType type = app.wellalin.BoardType.byValue.get(name);
                    if (type == null) {
                        throw new IllegalArgumentException(name);
                    }
                    // Arrays.binarySearch needs tabs sorted by BoardType's natural ordering. With
                    // configured names A, B, C and tabs {A, C}, the result is {A, C} in configured
                    // order.
                    if (tabs == null || Arrays.binarySearch(tabs, type) >= 0) {
                        buttons.add(type);
                    }
                }
                this.tabs = buttons.toArray(new app.wellalin.BoardType[buttons.size()]);
            } else {
                this.tabs = tabs;
            }

            // The default is kept only if it is among the final tabs, otherwise the first tab
            // opens. With the flag off, tabs is {defaultTab}, so it is always found. An empty tab
            // list makes this.tabs[0] throw ArrayIndexOutOfBoundsException.
            boolean found = false;
            for (app.wellalin.BoardType type : this.tabs) {
                if (defaultTab == type) {
                    found = true;
                }
            }
            if (found) selectedTab = defaultTab;
            else selectedTab = this.tabs[0];
        }
    }
}
