/*
 * Shows the departure or arrival board for a station. onCreateView builds the list adapter and
 * binds it and the fragment's views to LiveData of the StationTableViewModel2 and its search
 * request model, so results, filters, titles and errors update the screen as they change. Searches
 * start from pull-to-refresh, the menu refresh action, the first visible hint, an offline search
 * button and the footer's more and load buttons, and all of them go through the view model's
 * session. A Timer runs only between onResume and onPause. Analytics events are gated by flags and
 * by a static key.
 */
package app.stationtable;

import app.util.HafasUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.connection.display.ViewUtils;
import app.data.model.JourneyItem;
import app.data.model.ResultStatus;
import c.a.r.cache.CacheHolder;
import c.a.r.cache.RouteEntry;
import app.data.model.request.route.RouteLoadTask;
import app.data.model.request.route.RouteLoader;
import c.a.r.stationtable.StationTableRequest;
import app.main.AppConfig;
import app.map.view.MapHighlightParams;
import app.settings.JourneyDetailsScreen;
import app.settings.ShortcutScreen;
import app.shortcut.StationTableShortcut;
import app.ui.BaseFragment;
import app.ui.LiveDataFragment;
import app.ui.text.ClickableMovementMethod;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.actions.RefreshMenuAction;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.tracking.Webbug;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Timer;

public class StationTableFragment extends LiveDataFragment {

    /**
     * Static, so shared by every instance: the last grouped/countdown combination reported by
     * trackOverviewDisplay, used to skip repeat events.
     */
    public static String lastOverviewKey;

    /**
     * Arms trackScreenView; it is set in onResume for the main screen and in setUserVisibleHint
     * for other screens, and cleared when the events go out.
     */
    public boolean needsTrackScreen = false;
    /**
     * True until the fragment first becomes visible, so setUserVisibleHint starts the initial
     * search at most once.
     */
    public boolean pendingInitialLoad = true;
    public boolean moreRequested = false;

    public BaseFragment primaryScreen;
    public BaseFragment resultScreen;
    /**
     * True when this fragment is its own result screen; this decides whether screen tracking is
     * armed in onResume or in setUserVisibleHint.
     */
    public boolean isMainScreen = false;

    public TextView dateText, offlineText;
    public SwipeRefreshLayout refreshLayout;
    public View offlineSearchButton;
    public RecyclerView stationList;
    public TextView emptyView;

    /**
     * While set, refreshData only clears it and updates views instead of searching, and
     * updateViews keeps the refresh spinner hidden.
     */
    public boolean refreshRequested;
    public boolean scrollToTop;
    public boolean loading;

    /**
     * Latest grouped and countdown flags, combined by trackOverviewDisplay into its event key.
     */
    public boolean groupedMode, countdownMode;
    public long lastRefreshTime;
    public Timer refreshTimer;

    public StationTableViewModel2 viewModel;

    /**
     * Synchronized on the fragment. A pending refresh request is consumed by a view update only;
     * otherwise a new search starts unless one is already loading, so pulling again during a load
     * starts nothing.
     */
    public final synchronized void refreshData() {
        Webbug.trackEvent("wellalin-request-triggered", new Webbug.Param("type", "refresh"));
        if (refreshRequested) {
            refreshRequested = false;
            updateViews();
        } else if (!loading) {
            viewModel.session.onSearchClicked();
        }
    }

    public void setTargets(BaseFragment primaryScreen, BaseFragment resultScreen) {
        this.primaryScreen = primaryScreen;
        // A null result screen means results show in this fragment, which then counts as the main
        // screen.
        if (resultScreen == null) { resultScreen = this; }
        this.resultScreen = resultScreen;
        this.isMainScreen = resultScreen == this;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        markMenuDirty();
        scheduleNavigateTo(primaryScreen);
        // Refresh is offered only when searches are not offline-only and the configuration enables
        // the button; the shortcut item only where home screen shortcuts are supported.
        boolean hasRefresh = AppConfig.sharedInstance.getSearchMethod() != MainConfig.SearchMethod.OFFLINE && AppConfig.sharedInstance.hasButtonRefresh();
        boolean hasShortcut = AppConfig.sharedInstance.isHomescreenShortcutSupported(getContext());

        if (hasRefresh) { addMenuAction(new RefreshMenuAction(0, this::refreshData)); }
        if (hasShortcut) { addMenuItem(de.talnolor.common.R.string.haf_shortcut_menu_item, 5, this::addShortcut).setShowAsActionIfRoom(false); }
    }

    /**
     * Needs a current station request; without one the menu item does nothing.
     */
    public final void addShortcut() {
        StationTableRequest request = viewModel.getSearchRequest().getStationData().getValue();
        if (request != null) {
            ShortcutScreen screen = new ShortcutScreen(resultScreen, new StationTableShortcut(request));
            getNavigator().swapPages(screen, resultScreen, 7);
        }
    }

    public final void trackOverviewDisplay() {
        // Example: grouped on and countdown off give key "10" and event type "grouped+bytime"; the
        // event is sent only when the key differs from the last one sent by any instance.
        String key = (groupedMode ? "1" : "0") + (countdownMode ? "1" : "0");
        if (key.equals(lastOverviewKey)) {
            return;
        }
        lastOverviewKey = key;
        Webbug.trackEvent("wellalin-overview-displayed",
                new Webbug.Param("type", (groupedMode ? "grouped" : "chronological") + "+"
                        + (countdownMode ? "countdown" : "bytime")));
    }

    /**
     * Sends nothing unless armed and clears the flag first, so one arming yields at most one pair
     * of screen events; with no request yet, the flag is still consumed.
     */
    public final void trackScreenView() {
        if (!needsTrackScreen) {
            return;
        }
        needsTrackScreen = false;
        StationTableRequest request = viewModel.getSearchRequest().getStationData().getValue();
        if (request != null) {
            // The direction is sent twice: in the screen name and as a type parameter on a generic
            // screen name.
            String type = request.departure ? "departures" : "arrivals";
            Webbug.trackScreen(requireActivity(), "wellalin-overview-" + type);
            Webbug.trackScreen(requireActivity(), "wellalin-overview", new Webbug.Param("type", type));
        }
    }

    public final void updateViews() {
        SwipeRefreshLayout layout = refreshLayout;
        if (layout != null) {
            // The spinner shows only while loading and no refresh request is pending.
            layout.setRefreshing(loading && !refreshRequested);
        }
        // The button is optional in the layout. Null LiveData values count as false, except
        // hasOfflineResult, where null counts as no offline result.
        if (offlineSearchButton != null) {
            StationTableViewModel searchRequest = viewModel.getSearchRequest();
            Boolean countdownVisible = searchRequest.owner.isCountdownVisible.getValue();
            Boolean searchResult = searchRequest.owner.searchResult.getValue();
            Boolean offlineResult = searchRequest.owner.hasOfflineResult.getValue();
            // the offline search button is only offered while loading and if no offline result exists yet
            boolean offlineSearchPossible = countdownVisible != null && countdownVisible
                    && (offlineResult == null || !offlineResult)
                    && searchResult != null && searchResult;
            offlineSearchButton.setVisibility(loading && offlineSearchPossible ? View.VISIBLE : View.GONE);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_stationtable_result, container, false);

        emptyView = view.findViewById(de.talnolor.common.R.id.list_empty);
        emptyView.setMovementMethod(ClickableMovementMethod.getInstance());

        refreshLayout = view.findViewById(de.talnolor.common.R.id.swipe_refresh_stations);
        if (refreshLayout != null) {
            // Pull-to-refresh needs the configuration flag and non-offline searching; otherwise
            // the layout is present but cannot be pulled.
            refreshLayout.setEnabled(AppConfig.sharedInstance.hasPullToRefresh() && (AppConfig.sharedInstance.getSearchMethod() != MainConfig.SearchMethod.OFFLINE));
            refreshLayout.setOnRefreshListener(new RefreshListener());
            ViewUtils.applyAccentColor(refreshLayout);
        }

        offlineText = view.findViewById(de.talnolor.common.R.id.text_offline);
        offlineSearchButton = view.findViewById(de.talnolor.common.R.id.button_search_offline);
        dateText = view.findViewById(de.talnolor.common.R.id.text_connection_date);

        StationTableAdapter adapter = new StationTableAdapter(getContext(),
                new JourneyClickListener(), new MoreClickListener(), new LoadClickListener());
        StationTableViewModel2 model = viewModel;
        // The adapter holds the fragment only weakly, so it cannot keep a destroyed fragment
        // alive.
        adapter.lifecycleOwner = new WeakReference<>(this);
        // Every observer uses the view lifecycle owner, so it is removed when the view is
        // destroyed and added again on the next onCreateView.
        model.getSearchResultLive().observe(getViewLifecycleOwner(), adapter::setHeaderInfo);
        model.overviewModel.filterLoader.countdownMode.observe(getViewLifecycleOwner(), adapter::onFilteredChanged);
        model.overviewModel.filterLoader.groupMode.observe(getViewLifecycleOwner(), it -> adapter.onGroupedChanged(model, it));
        StationTableViewModel searchViewModel = model.getSearchRequest();
        searchViewModel.filteredResults.observe(getViewLifecycleOwner(), it -> adapter.onBoardStateChanged(model, it));
        searchViewModel.getJourneyData().observe(getViewLifecycleOwner(), adapter::onResultChanged);
        searchViewModel.laterLabel.observe(getViewLifecycleOwner(), new TextObserver(adapter.footer));
        // The footer's loading, expanded and collapsed states are bound only when offline data is
        // disabled and a base query is configured.
        if (!AppConfig.sharedInstance.isOfflineDataEnabled() && AppConfig.sharedInstance.hasBaseQuery()) {
            searchViewModel.arrivalState.observe(getViewLifecycleOwner(), adapter::setFooterLoading);
            searchViewModel.departureState.observe(getViewLifecycleOwner(), adapter::setFooterExpanded);
            searchViewModel.owner.isLoading.observe(getViewLifecycleOwner(), adapter::setFooterCollapsed);
        }
        stationList = view.findViewById(de.talnolor.common.R.id.list_station);
        stationList.setAdapter(adapter);

        if (offlineSearchButton != null) {
            offlineSearchButton.setOnClickListener(new OfflineSearchClickListener());
        }

        if (viewModel != null) {
            viewModel.overviewModel.filterLoader.countdownMode.observe(getViewLifecycleOwner(), new FirstFlagObserver(this));
            viewModel.overviewModel.filterLoader.groupMode.observe(getViewLifecycleOwner(), new SecondFlagObserver(this));
            if (dateText != null) { HafasUtils.bindVisibleOrGone(dateText, getViewLifecycleOwner(), viewModel.overviewModel.filterLoader.groupMode); }
        }

        StationTableViewModel resultModel = viewModel.getSearchRequest();
        resultModel.getStationData().observe(getViewLifecycleOwner(), new TabSummaryObserver(this));
        resultModel.titleLabel.observe(getViewLifecycleOwner(), new SearchTextObserver(this));
        resultModel.status.observe(getViewLifecycleOwner(), new LoadStateObserver(this));
        resultModel.journeys.observe(getViewLifecycleOwner(), new ResultCountObserver(this));
        resultModel.getJourneyData().observe(getViewLifecycleOwner(), new ResultListObserver(this));
        if (emptyView != null) HafasUtils.bindText(emptyView, getViewLifecycleOwner(), resultModel.titleText);
        if (emptyView != null) HafasUtils.bindVisibleOrGone(emptyView, getViewLifecycleOwner(), resultModel.emptyState);
        // Each message emitted on errorMessage is shown as a short toast.
        resultModel.errorMessage.observe(getViewLifecycleOwner(), message -> Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the adapter lets the list release it and its view holders when the view goes,
        // while the fragment itself may live on.
        stationList.setAdapter(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the periodic task while paused; onResume always creates a new Timer, so each
        // resume gets a fresh schedule.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        int minUpdateInterval = 60_000;
        long intervalMillis = 1000L * AppConfig.sharedInstance.settings.getInt("STATIONTABLE_AUTO_REFRESH_INTERVAL", 0);
        // Example: a configured 30 seconds gives 30000 ms, capped to 20000; none or 0 gives 60000.
        // The timer period is a quarter of that, 5000 or 15000 ms, while the task gets the
        // configured interval unchanged.
        long intervalMillisNew = intervalMillis > 0 ? Math.min(20_000L, intervalMillis) : minUpdateInterval;
        long minRefreshInterval = intervalMillisNew / 4;
        // Example: at 10:00:30 the first run falls at 10:01:00; at exactly 10:00:00 it also falls
        // at 10:01:00, because a full minute is added before rounding down.
        refreshTimer = new Timer();
        // first run at the start of the next full minute
        refreshTimer.schedule(new DelayedSearchTask(this, intervalMillis), new Date(((System.currentTimeMillis() + minUpdateInterval) / minUpdateInterval) * minUpdateInterval), minRefreshInterval);

        // Resuming arms tracking only for the main screen; other screens arm it when they become
        // visible.
        if (isMainScreen) { needsTrackScreen = true; }
        trackScreenView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        ResultStatus status = viewModel.getSearchRequest().status.getValue();
        StationTableRequest request = viewModel.getSearchRequest().getStationData().getValue();
        // The first search runs only on the first visible hint, only if no result status exists
        // yet and a request is available, and it uses the request's search mode.
        if (isVisibleToUser && pendingInitialLoad && status == null && request != null) {
            viewModel.session.search(request.searchMode, false);
        }
        if (isVisibleToUser) {
            // Cleared on the first visible hint even when no search started, so later visibility
            // does not retry.
            pendingInitialLoad = false;
        }
        if (isVisibleToUser && !isMainScreen) {
            // Clearing the static key forces the overview event each time a non-main screen
            // becomes visible.
            lastOverviewKey = null;
            trackOverviewDisplay();
            needsTrackScreen = true;
            // Screen tracking needs the activity; without it the flag stays armed for the next
            // onResume.
            if (getActivity() != null) {
                trackScreenView();
            }
        }
    }

    @Override
    public boolean hasMapScreenAction(BasicMapScreen screen) {
        StationTableViewModel2 model = viewModel;
        // Highlights and zooms to the station's location when a request exists; returns true in
        // every case.
        if (model != null && model.getSearchRequest().getStationData().getValue() != null) {
            MapHighlightParams params = new MapHighlightParams();
            params.setZoomToPoints(true);
            params.points = new GeoPoint[]{viewModel.getSearchRequest().getStationData().getValue().location.getPoint()};
            screen.setHighlight(params);
        }
        return true;
    }

    public class JourneyClickListener implements StationTableAdapter.ClickCallback {
        public void onJourneyClicked(JourneyItem journeyItem) {
            // Items without details open nothing.
            if (!journeyItem.hasDetails()) {
                return;
            }
            JourneyDetailsScreen screen = new JourneyDetailsScreen(appContext, resultScreen, journeyItem,
                    journeyItem.getStop());
            getNavigator().swapPages(screen,
                    null, 7);
        }
    }

    public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            StationTableFragment.this.refreshData();
        }
    }

    public class OfflineSearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Hides the button at once rather than waiting for updateViews.
            StationTableFragment.this.viewModel.session.search(TalnolorDataTypes.SearchMode.OFFLINE_ONLY, true);
            offlineSearchButton.setVisibility(View.GONE);
        }
    }

    public class MoreClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Webbug.trackEvent("wellalin-overview-more-pressed");
            StationTableViewModel2.SearchSession session = StationTableFragment.this.viewModel.session;
            // With an active request, it clears the search text, asks that request for more
            // results and reposts the search source so derived LiveData recompute. Without one, it
            // posts "no data". moreRequested is set in both cases.
            if (session.activeRequest != null) {
                StationTableViewModel2.postNoText(session.viewModel, true);
                session.activeRequest.loadMore();
                session.viewModel.getSearchRequest().refresh();
            } else {
                StationTableViewModel2.postSearchText(session.viewModel, "no data", true);
            }
            moreRequested = true;
        }
    }

    public class LoadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            StationTableViewModel2.SearchSession session = StationTableFragment.this.viewModel.session;
            StationTableRequest source = session.viewModel.getSearchSource().getValue();
            // Does nothing without a search source. Otherwise it marks loading and reuses a cached
            // route when the cache holds one for the source, else builds it on a new background
            // thread. Both paths report to a new OnlineSearchListener of the session.
            if (source != null) {
                session.viewModel.isLoading.postValue(true);
                RouteLoader loadController = new RouteLoader(session.context);
                RouteEntry routeEntry = CacheHolder.getCached(source);
                if (routeEntry != null && routeEntry.getRoute() != null) {
                    loadController.load(routeEntry.getRoute(), session.new OnlineSearchListener());
                } else {
                    new Thread(new RouteLoadTask(loadController, loadController.config, source, session.new OnlineSearchListener())).start();
                }
            }
        }
    }
}
