/*
 * Loads the events for one chosen day and shows them as a list and, on phones, as a map that the
 * user can switch to, while on tablets the map screen passed in is refreshed directly. setDate and
 * the first applyResumedState start LoadEventsTask. The task clears the list and the map, sends a
 * location request over the whole world for events and POIs across 1440 minutes, and then
 * publishes the result in the shared events field. The filter listener, refreshMapData and later
 * resumes read that field. onCreateView must run first because it creates the adapter, the filter
 * bar and the buttons. The event categories come from a LiveData provider that fills the filter
 * bar, and they are fetched in the background when they are missing.
 */
package app.events;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.Transformations;

import app.hci.task.AppUtils;
import app.connection.display.BackgroundExecutor;
import app.connection.display.EventGroupExtractor;
import app.connection.display.ViewUtils;
import app.data.model.DateTime;
import app.data.model.EventResult;
import app.hci.ConfigProvider;
import app.hci.task.HciClient;
import app.hci.task.HciServiceFactory;
import app.hci.util.HciUtilsKt;
import app.main.AppConfig;
import app.main.NetworkStatusException;
import app.main.ScreenHost;
import com.app.main.config.EventCategoryProvider;
import app.map.hint.AbstractHintLayer;
import app.net.hci.HciRequestBuilder;
import app.request.task.EventCallback;
import app.request.task.TaskResult;
import app.core.data.request.info.EventRequestParams;
import app.settings.DatePickerDialogFragment;
import app.ui.BaseFragment;
import app.ui.MenuItem2;
import app.util.HafasUtils;

import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIGeoRect;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_LocGeoPos;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.events.EventFilterBar;
import de.talnolor.ui.view.CustomListView;

/**
 * Implements the category listener so that the filter bar can report the picked group name, which
 * becomes the filter button's label.
 */
public class EventOverviewFragment
        extends BaseFragment
        implements EventFilterBar.OnCategorySelectListener {

    /**
     * Inflated once and kept across onCreateView calls, so the list, the adapter and the listeners
     * survive view recreation.
     */
    public ViewGroup rootView;

    public EventListAdapter adapter;

    public CustomListView eventList;

    public EventFilterBar filterBar;

    @Nullable
    public BasicMapScreen mapScreen;

    public View mapContainer;

    public AbstractHintLayer mapData;

    public ActionBar actionBar;

    /**
     * Day whose events are loaded; it starts at the construction time, and only setDate replaces
     * it.
     */
    public DateTime date;

    /**
     * Action bar elevation saved in onCreateView and restored in markNotResumed, because
     * applyResumedState sets it to 0.
     */
    public float elevation;

    public View optionsBackground;

    public RelativeLayout filterContainer;

    public Button dateButton;

    public Button filterButton;

    public ScrollView scrollView;

    public boolean optionsVisible;

    /**
     * Phone map mode set by showMapView and cleared by showListView; onCreateView reads it to
     * reopen the map after the view is recreated.
     */
    public boolean showingMap;

    /**
     * Last loaded result; it is null while LoadEventsTask runs and after a failed request.
     */
    public EventResult events;

    public MenuItem2 mapMenuItem;

    public MenuItem2 listMenuItem;

    /**
     * mapScreen may be null, in which case refreshMapData does nothing and returns false until
     * showMapView creates a screen.
     */
    public EventOverviewFragment(ScreenHost host, @Nullable BasicMapScreen mapScreen, BaseFragment mapDataProvider) {
        super(host);

        this.mapScreen = mapScreen;
        this.optionsVisible = false;
        this.date = new DateTime();
        this.showingMap = false;
        this.events = null;
        pendingNavigation = () -> navigateTo(null);

        markMenuDirty();

        // Both toggle items start hidden; updateMenuItems then shows at most one, depending on
        // showingMap and the tablet flag.
        mapMenuItem = addMenuItemWithIcon(de.talnolor.common.R.string.haf_show_map, de.talnolor.android.R.drawable.haf_action_map,
                0, this::showMapView).setVisible(false);

        listMenuItem = addMenuItemWithIcon(de.talnolor.common.R.string.haf_show_list, de.talnolor.android.R.drawable.haf_action_list,
                0, this::showListView).setVisible(false);

        updateMenuItems();
    }

    public void setDate(DateTime val) {
        // Only a different instant triggers a reload, so picking the same date again keeps the
        // current results; val must not be null.
        if (val.getMillis() != this.date.getMillis()) {
            this.date = val;
            new LoadEventsTask().execute();
        }
    }

    /**
     * Returns false without a map screen, which lets onMapBackPressed report the press as not
     * handled. The old layer is removed before the new one is added, so repeated calls never stack
     * layers; when events is null, for example during a load, the map is left empty.
     */
    public final boolean refreshMapData(boolean zoom) {
        if (mapScreen == null) {
            return false;
        }

        mapScreen.applyViewState(mapScreen.getViewState());

        if (this.mapData != null) {
            this.mapScreen.removeMapData(this.mapData);
        }

        this.mapData = null;

        if (events != null) {
            this.mapData = mapScreen.showEventResult(events);
            if (zoom) {
                this.mapScreen.zoomToContent();
            }
        }

        return true;
    }

    /**
     * While the options are open, the scroll view and its children are hidden from accessibility
     * services, and the options views use GONE as their hidden state.
     */
    public void setOptionsVisible(boolean b) {
        this.scrollView.setImportantForAccessibility(b ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);

        ViewUtils.setVisibilityOrDefault(this.optionsBackground, b, View.GONE);
        this.filterButton.setSelected(b);
        ViewUtils.setVisibilityOrDefault(this.filterContainer, b, View.GONE);
        ViewUtils.setVisibilityOrDefault(this.filterBar, b, View.GONE);
        this.optionsVisible = b;
    }

    public final void showListView() {
        mapContainer.setVisibility(View.GONE);
        eventList.setVisibility(View.VISIBLE);
        showingMap = false;
        updateMenuItems();
        Webbug.trackScreen(getActivity(), "events-main-list");
    }

    /**
     * Builds a new map screen on each call, fills it with the current events and zooms before
     * committing. commitAllowingStateLoss lets this also run from onCreateView, and because the
     * transaction is kept off the back stack, Back does not undo the switch.
     */
    public final void showMapView() {
        mapScreen = new BasicMapScreen(null, appContext, this);
        refreshMapData(true);

        getChildFragmentManager().beginTransaction()
                .disallowAddToBackStack()
                .replace(mapContainer.getId(), mapScreen)
                .commitAllowingStateLoss();

        mapContainer.setVisibility(View.VISIBLE);
        eventList.setVisibility(View.GONE);
        showingMap = true;
        updateMenuItems();
        Webbug.trackScreen(getActivity(), "events-main-map");
    }

    /**
     * On tablets both toggles stay hidden: the map item is never shown and the list item is hidden
     * in both branches.
     */
    public final void updateMenuItems() {
        if (showingMap) {
            mapMenuItem.setVisible(false);
            if (!AppUtils.isTablet)
                listMenuItem.setVisible(true);
        } else {
            if (!AppUtils.isTablet)
                mapMenuItem.setVisible(true);
            listMenuItem.setVisible(false);
        }
    }

    /**
     * The date button is optional in the layout, hence the null check; the label and the spoken
     * description share the same formatted date.
     */
    public final void updateDateButton() {
        if (dateButton != null) {
            dateButton.setText(HafasUtils.formatDefaultDate(getContext(), this.date));
            dateButton.setContentDescription(getContext().getString(de.talnolor.common.R.string.haf_descr_events_date, HafasUtils.formatDefaultDate(getContext(), this.date)));
        }
    }

    @Override
    public void markNotResumed() {
        resumed = false;
        // Restores the elevation saved in onCreateView, undoing the 0 set in applyResumedState.
        if (actionBar != null)
            actionBar.setElevation(elevation);
    }

    @Override
    public void applyResumedState() {
        super.applyResumedState();
        updateDateButton();

        if (actionBar != null)
            actionBar.setElevation(0f);

        // Categories are requested on the background executor only when filtering is enabled (the
        // default is true) and the provider has no value yet.
        if (AppConfig.instance.settings.getBoolean("EVENT_CATEGORY_FILTER_ENABLED", true) && EventCategoryProvider.getInstance()
                .getCategories(requireContext())
                .getValue() == null) {
            EventRequestParams requestParams = new EventRequestParams();
            requestParams.enabled = true;
            BackgroundExecutor.executor
                    .execute(() -> requestEvents(requestParams));
        }

        // Only the first resume loads from the network; later resumes reuse the loaded events to
        // refill the adapter.
        if (this.events == null) {
            new LoadEventsTask().execute();
        } else {
            adapter.events = this.events.getEvents();
        }
        Webbug.trackScreen(getActivity(), "events-main-list");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitleRes(de.talnolor.common.R.string.haf_nav_title_events);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actionBar = appContext.getActivity().getSupportActionBar();
        if (actionBar != null)
            elevation = actionBar.getElevation();

        // On later calls the kept view is detached from its previous parent, because an Android
        // view can have only one parent.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_event_overview, container, false);

            scrollView = rootView.findViewById(de.talnolor.common.R.id.scroll_view_events);
            adapter = new EventListAdapter(getContext());
            eventList = rootView.findViewById(de.talnolor.common.R.id.list_events);
            eventList.setAdapter(adapter);
            eventList.setOnItemClickListener(new EventClickListener(this));

            filterContainer = rootView.findViewById(de.talnolor.common.R.id.view_event_filter_container);

            filterBar = rootView.findViewById(de.talnolor.common.R.id.view_event_filter);
            filterBar.setOnFilterChangeListener(new FilterChangeListener());
            filterBar.setCategorySelectListener(this);

            mapContainer = rootView.findViewById(de.talnolor.common.R.id.fragment_map);

            dateButton = rootView.findViewById(de.talnolor.common.R.id.button_date);
            filterButton = rootView.findViewById(de.talnolor.common.R.id.button_event_filter);

            optionsBackground = rootView.findViewById(de.talnolor.common.R.id.opts_blackbg);

            if (dateButton != null) {
                dateButton.setOnClickListener(this::onDateClick);
                dateButton.setContentDescription(getContext().getString(de.talnolor.common.R.string.haf_descr_events_date, HafasUtils.formatDefaultDate(getContext(), this.date)));
            }

            if (filterButton != null) {
                // With filtering disabled, the button is hidden and gets no click listener.
                if (AppConfig.instance.settings.getBoolean("EVENT_CATEGORY_FILTER_ENABLED", true)) {
                    filterButton.setOnClickListener(new CategoryPickerClickListener(this));
                    filterButton.setContentDescription(getContext().getString(de.talnolor.common.R.string.haf_descr_events_filter, filterButton.getText()));
                } else {
                    filterButton.setVisibility(View.GONE);
                }
            }

            optionsBackground.setOnClickListener(new CategoryResetClickListener(this));
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        Context context = requireContext();
        // Categories are mapped to event groups for the filter bar; because the observer is bound
        // to the view lifecycle, it is registered again on each onCreateView without leaving old
        // observers active.
        Transformations.map(EventCategoryProvider.getInstance()
                .getCategories(context), EventGroupExtractor.instance)
                .observe(getViewLifecycleOwner(), filterBar::setEventGroups);

        // Tablets draw the events on the map screen passed in; phones reopen map mode only if it
        // was active before.
        if (AppUtils.isTablet) {
            refreshMapData(true);
        } else if (showingMap) {
            showMapView();
        }

        return rootView;
    }

    @Override
    public void onMapDetached(BasicMapScreen screen) {
        // Only tablets clear the event layer when the map detaches.
        if (AppUtils.isTablet && mapScreen != null && mapData != null) {
            mapScreen.removeMapData(mapData);
            mapScreen.showEventResult(null);
        }
    }

    @Override
    public boolean onMapBackPressed(BasicMapScreen screen) {
        // On tablets, Back is consumed (the events are redrawn and zoomed) when a map screen
        // exists; on phones it is never consumed here.
        return AppUtils.isTablet && refreshMapData(true);
    }

    @Override
    public void onCategorySelected(@Nullable String groupName) {
        // A null group means no group is selected, so the label falls back to the all-categories
        // text.
        setFilterText(groupName != null ? groupName : getString(de.talnolor.common.R.string.haf_events_all_categories));
    }

    public void setFilterText(String text) {
        if (filterButton != null) {
            filterButton.setText(text);
            filterButton.setContentDescription(getContext().getString(de.talnolor.common.R.string.haf_descr_events_filter, text));
        }
    }

    public void onDateClick(View view) {
        Webbug.trackEvent("datepicker-opened");
        // Only the picked date is used; setDate reloads when the date changed, and the button text
        // is refreshed either way.
        DatePickerDialogFragment datePicker = new DatePickerDialogFragment(this, (d, t) -> {
            setDate(d);
            updateDateButton();
        }, new DateTime(this.date), true);
        getNavigator().showPage(datePicker);
    }

    public void requestEvents(EventRequestParams requestParams) {
        // Runs on the background executor; requireContext throws IllegalStateException if the
        // fragment is no longer attached by then.
        Context context = requireContext();
        HciUtilsKt.fetchStationInfo(context, requestParams, new ConfigProvider(requireContext()), null);
    }

    /**
     * The AsyncTask callbacks onPreExecute and onPostExecute run on the main thread and
     * doInBackground on a worker; the task is also the EventCallback passed to HciClient, so
     * request errors reach onError.
     */
    public class LoadEventsTask
            extends AsyncTask<Void, Void, Boolean>
            implements EventCallback {

        /**
         * Held on the task and copied into the fragment only in onPostExecute, so the fragment
         * field stays null until loading ends.
         */
        public EventResult events;

        /**
         * Non-null means the request reported an error; it decides the empty text in
         * doInBackground.
         */
        public TaskResult taskResult;

        @Override
        public void onPreExecute() {
            // Clearing the shared result first means the filter listener and refreshMapData see no
            // events while loading.
            EventOverviewFragment.this.events = null;
            new Handler(Looper.getMainLooper()).post(new ProgressModeRunnable(adapter, true));
            adapter.events = null;
            adapter.eventViews.clear();
            adapter.notifyChanged();
            refreshMapData(false);
        }

        @Override
        public Boolean doInBackground(Void... params) {
            Context context = getContext();
            // The date is read once, so the request uses a single day even if setDate runs
            // meanwhile.
            DateTime currentDate = date;
            Context requireContext = EventOverviewFragment.this.getContext();
            ConfigProvider provider = new ConfigProvider(requireContext);
            HciRequestBuilder requestBuilder = HciServiceFactory.createRequestBuilder(context);
            HCIServiceRequest_LocGeoPos servReq = new HCIServiceRequest_LocGeoPos();
            // Bounding box spanning the whole world, in micro-degrees
            HCIGeoRect rect = new HCIGeoRect();
            HCICoord lowerLeft = new HCICoord();
            // The values are -180000000 to 180000000 for x and -90000000 to 90000000 for y, well
            // inside the int range.
            lowerLeft.setX(-180 * 1000000);
            lowerLeft.setY(-90 * 1000000);
            rect.setLlCrd(lowerLeft);
            HCICoord upperRight = new HCICoord();
            upperRight.setX(180 * 1000000);
            upperRight.setY(90 * 1000000);
            rect.setUrCrd(upperRight);
            servReq.setRect(rect);
            servReq.setDate(HciUtilsKt.toHciDate(currentDate));
            // The period of 1440 minutes is 24 hours counted from the time taken from DateTime(0),
            // on the requested date.
            servReq.setTime(HciUtilsKt.getHciTime(new DateTime(0)));
            servReq.setPeriod(1440);
            servReq.setGetEvents(true);
            servReq.setGetPOIs(true);
            HCIRequest hciRequest = requestBuilder.buildRequest(servReq, HCIServiceMethod.LOC_GEO_POS);
            EventResult ev;
            try {
                // A NetworkStatusException skips parsing; its error result is passed through
                // notifyError with this task as the callback, and the result is left null.
                ev = requestBuilder.mapper.parse(new HciClient(context).execute(provider, hciRequest, this));
                AppUtils.post(this::onFinish);
            } catch (NetworkStatusException e) {
                HciUtilsKt.notifyError(this, HafasUtils.getErrorResult(e));
                ev = null;
            }
            this.events = ev;
            // taskResult is filled through onError during the request. An error text takes
            // precedence over the "no event found" text.
            if (taskResult != null) {
                EventOverviewFragment.this.adapter.setEmptyText(HafasUtils.getErrorText(getContext(), taskResult));
            } else if (ev == null || ev.getEvents().isEmpty()) {
                EventOverviewFragment.this.adapter.setEmptyText(EventOverviewFragment.this.getContext().getResources().getString(de.talnolor.common.R.string.haf_no_event_found));
            }

            // Always returns true; onPostExecute ignores the flag and decides by whether events is
            // null.
            return true;
        }

        @Override
        public void onPostExecute(Boolean success) {
            // Reapplies the filter bar's selected groups, so a group picked before or during the
            // load still narrows the new result.
            EventOverviewFragment.this.events = events;
            if (events != null && filterBar != null) {
                events.setGroupFilter(filterBar.selectedGroups);
            }
            adapter.events = EventOverviewFragment.this.events == null ? null : EventOverviewFragment.this.events.getEvents();
            new Handler(Looper.getMainLooper()).post(new ProgressModeRunnable(adapter, false));
            adapter.notifyChanged();
            // Zooms the map to fit the new content, unlike the unzoomed clear in onPreExecute.
            refreshMapData(true);
        }

        /**
         * Data comes back through the return value of HciClient.execute, so only onError has an
         * effect among these callbacks.
         */
        @Override
        public void onData(byte[] data){}

        @Override
        public void onFinish(){}

        @Override
        public void onCancel(){}

        @Override
        public void onError(TaskResult taskResult) {
            this.taskResult = taskResult;
        }
    }

    /**
     * Registered on the filter bar in onCreateView.
     */
    public class FilterChangeListener implements EventFilterBar.OnFilterChangeListener {
        @Override
        public void onFilterChanged(@Nullable String selectedGroups) {
            // The loaded events narrowed to the group picked (all for none), in the list and on the map.
            if (events != null) {
                events.setGroupFilter(selectedGroups);
                adapter.events = events.getEvents();
                adapter.notifyChanged();
                refreshMapData(true);
            }
        }
    }
}
