/*
 * Builds the location info screen once, keeps its root view across view recreations, and binds
 * buttons and lists to LiveData from the view model's LocationInfoState and TariffState. Opening
 * the view starts a background LocationInfoTask for the selected location; on phones, onResume
 * starts a MapPreviewLoader that waits a second and then creates and attaches a map preview on the
 * UI thread. The loader thread and the UI share the viewCreated flag and mapScreen, and
 * attachMapScreen needs rootView to exist. Screen tracking runs through the trackingPending flag,
 * which onResume and setUserVisibleHint raise and trackOverviewScreen consumes.
 */
package app.locationinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.util.HafasUtils;
import app.data.model.DateTime;
import app.data.model.Identifiable;
import app.data.model.TariffAction;
import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.RequestParamsHolder;
import c.a.r.stationtable.StationTableRequest;
import app.hci.util.HciUtilsKt;
import app.main.AppConfig;
import app.main.ScreenHost;
import app.core.base.resources.styles.IconStyles;
import app.map.MissingMapException;
import app.map.hint.AbstractHintLayer;
import app.map.hint.MapNetwork;
import app.map.ui.TileMapFragment;
import app.core.connection.request.SearchRequest;
import app.core.screen.connection.details.ConnectionDetailsScreen;
import app.ui.message.MessageClickListener;
import app.ui.option.LoadedValue;
import app.wellalin.LocationInfoTask;
import app.wellalin.StationTableViewModel;
import app.tariff.TariffListScreen;
import app.ui.BaseFragment;
import app.ui.LiveDataFragment;
import app.hci.task.AppUtils;
import app.connection.display.ViewUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.CustomListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen showing information about the selected location: header messages, departures, products, tariffs,
 * network maps and a map preview.
 */
public class LocationInfoFragment extends LiveDataFragment {

    /**
     * Handed to scheduleNavigateTo each time the fragment is attached.
     */
    public BaseFragment ownerFragment;
    /**
     * Page used as parent for every screen opened from here; when it is this fragment, onResume
     * marks tracking as pending.
     */
    public BaseFragment visibleFragment;

    /**
     * Must be set before onCreateView, which reads its mapState, tariffState and selectedLocation
     * without null checks.
     */
    public StationTableViewModel viewModel;

    /**
     * Kept after onDestroyView so the next onCreateView re-uses it instead of inflating and
     * binding again.
     */
    public ViewGroup rootView;

    //Set while our view exists
    public boolean viewCreated = false;
    /**
     * Raised by onResume or setUserVisibleHint and cleared by trackOverviewScreen, so each raise
     * yields one set of tracking events.
     */
    public boolean trackingPending = false;

    /**
     * Null until MapPreviewLoader creates it on the UI thread; once set, onResume stops starting
     * loaders and onCreateView re-attaches it.
     */
    public BasicMapScreen mapScreen;
    /**
     * Layer returned by addLocation in attachMapData; detachMapData removes it before a new one is
     * added.
     */
    public AbstractHintLayer mapData;
    public NetworkListAdapter networkAdapter;
    public CustomListView networkListView;
    public LoadedValue<Identifiable> headerAdapter;
    public ProductGroupAdapter productsAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        markMenuDirty();
        scheduleNavigateTo(ownerFragment);

        // Created before onCreateView so the network list can bind it there, and kept when the
        // fragment is attached again.
        if (networkAdapter == null)
            networkAdapter = new NetworkListAdapter(getContext(), new ArrayList<>());

    }

    /**
     * Inflates and binds the screen on first use and re-uses the existing root view afterwards.
     *
     * @param inflater  -
     * @param container -
     * @param state     -
     * @return the root view built or re-used by us
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // Observers below use the fragment itself as lifecycle owner, so they outlive
        // onDestroyView; binding only on the first call keeps them from being registered again for
        // the re-used view.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_location_info, container, false);

            final TextView noteTextView = rootView.findViewById(R.id.text_note);
            ViewUtils.setTextSafely(noteTextView, HafasUtils.getNoteHtml(requireContext()));

            Button clickStart = rootView.findViewById(R.id.button_location_as_start);
            // The start button gets a listener only when it exists and route requests are allowed;
            // otherwise it is set to GONE.
            if (clickStart != null && !AppConfig.sharedInstance.isRouteRequestDisabled()) {
                // true makes the listener fill the start of the route request; the target button
                // below passes false.
                clickStart.setOnClickListener(new RouteRequestClickListener(true, null));
            } else
                ViewUtils.setVisibilityOrDefault(clickStart, false, View.GONE);

            Button clickDest = rootView.findViewById(R.id.button_location_as_target);
            if (clickDest != null && !AppConfig.sharedInstance.isRouteRequestDisabled()) {
                clickDest.setOnClickListener(new RouteRequestClickListener(false, null));
            } else
                ViewUtils.setVisibilityOrDefault(clickDest, false, View.GONE);

            networkListView = rootView.findViewById(R.id.list_location_maps);
            if (networkListView != null) {
                if (networkAdapter != null) {
                    networkListView.setAdapter(networkAdapter);
                    networkListView.setOnItemClickListener(new NetworkItemClickListener(null));
                }
            }

            // Set here so a MapPreviewLoader already waiting does not abort.
            viewCreated = true;

            // All visibility LiveData bound below comes from this state object.
            final LocationInfoState state1 = viewModel.mapState;

            {
                CustomListView list = rootView.findViewById(R.id.rt_location_info_header_message_list);

                Context context = getContext();
                // Header messages use the "WellaLinInfoHeader" icon style.
                headerAdapter = new LoadedValue<>(context,
                        IconStyles.getInstance(context).styles.get("WellaLinInfoHeader"), null);
                // Each change of the selected location reloads the header messages and hides the
                // list when none are left.
                state1.viewModel.selectedLocation.observe(this, location -> {
                    updateHeader(list, location);
                });

                if (list != null) {
                    list.setAdapter(headerAdapter);
                    list.setOnItemClickListener(new MessageClickListener(getContext()));
                }
            }

            {
                Button button = rootView.findViewById(R.id.button_location_departures);
                if (button != null) {
                    button.setOnClickListener(new DeparturesClickListener(null));
                }
                // The departures button is GONE unless canShowDepartures is true.
                LiveData<Boolean> live = state1.canShowDepartures;
                if (button != null)
                    HafasUtils.bindVisibleOrGone(button, this, live);
            }

            View linesContainer = rootView.findViewById(R.id.list_location_products_container);
            final LiveData<Boolean> liveProducts = state1.showProducts;
            if (linesContainer != null)
                HafasUtils.bindVisibleOrGone(linesContainer, this, liveProducts);

            CustomListView listView = rootView.findViewById(R.id.list_location_products);
            // Created even when the product list is absent from the layout.
            productsAdapter = new ProductGroupAdapter(getContext(), new ProductSelectionListener(null));

            state1.viewModel.selectedLocation.observe(this, new LocationChangeObserver(this));
            state1.tariffVisible.observe(this, new ProgressModeObserver(this));
            if (listView != null) {
                // Lets product groups be expanded in the list.
                listView.expandableItems = true;
                listView.setAdapter(productsAdapter);
            }

            state1.viewModel.selectedLocation.observe(this, new LocationChangeObserver(this));
            state1.viewModel.selectedLocation.observe(this, new StationLinesObserver(this));

            {
                TariffState tariffState = viewModel.tariffState;
                RecyclerView tariffRecycler = rootView.findViewById(R.id.list_overview_tariff);

                // In the simple tariff layout the tariff list gets a transparent background.
                if (MainConfig.instance2.getTariffLayoutMode() == MainConfig.TariffLayoutMode.SIMPLE) {
                    int color = getContext().getResources().getColor(de.talnolor.android.R.color.haf_transparent);
                    tariffRecycler.setBackgroundColor(color);
                }

                MutableLiveData<Boolean> tariffVisible = tariffState.showTariffSection;
                if (tariffRecycler != null)
                    HafasUtils.bindVisibleOrGone(tariffRecycler, this, tariffVisible);

                // A new tariffProduct value is handed to AdapterObserver together with the tariff
                // RecyclerView.
                if (tariffRecycler != null)
                    tariffState.tariffProduct.observe(this, new AdapterObserver(this, tariffRecycler));

                Button listButton = rootView.findViewById(R.id.button_show_tariff_list);
                MutableLiveData<Boolean> showList = tariffState.showTariffList;
                if (listButton != null)
                    HafasUtils.bindVisibleOrGone(listButton, this, showList);
                if (listButton != null)
                    listButton.setOnClickListener(new TariffListClickListener(null));

            }

            // This setting picks the sticky or the inline external-content button; the visibility
            // binding then goes to the sticky container or to the inline button itself.
            boolean isEnabled = AppConfig.instance.settings.getBoolean("TARIFF_EXTERNAL_CONTENT_BUTTON_STICKY", false);

            final Button externalContentButton = rootView.findViewById(isEnabled ? R.id.button_external_content_sticky : R.id.button_external_content);
            View externalContentSticky = rootView.findViewById(R.id.button_external_content_sticky_container);

            //The sticky variant is shown and hidden through its container
            final View targetExternalContentButton = isEnabled ? externalContentSticky : externalContentButton;

            final TariffState tariffState = viewModel.tariffState;
            MutableLiveData<Boolean> externalVisible = tariffState.externalContentVisible;
            if (targetExternalContentButton != null)
                HafasUtils.bindVisibleOrGone(targetExternalContentButton, this, externalVisible);

            // Text updates and clicks are wired only when both the chosen button and the sticky
            // container exist in the layout.
            if (externalContentButton != null && externalContentSticky != null) {
                tariffState.tariffInfo.observe(this, new ButtonTextObserver(this, externalContentButton));

                externalContentButton.setOnClickListener(new TariffDetailsClickListener(null));
            }

            //Load the location info in the background
            StationTableViewModel model = viewModel;
            StationTableViewModel.ContextHolder holder = model.appContext;
            ScreenHost host = appContext;
            Location l = model.selectedLocation.getValue();
            // No task starts while no location is selected; the task runs on a plain thread and
            // gets the context holder and the screen host.
            if (l != null) {
                new Thread(new LocationInfoTask(holder, l, host)).start();
            }

        } else {
            //Re-used root view: detach it from its old parent
            if (rootView.getParent() != null)
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            // onDestroyView cleared the flag, so the re-used view must set it again.
            viewCreated = true;
        }

        // A preview loaded earlier goes straight into this view's map container.
        if (mapScreen != null)
            attachMapScreen();

        //On tablets the map preview is hidden
        if (AppUtils.isTablet) {
            View parentMap = rootView.findViewById(R.id.fragment_map);
            if (parentMap != null)
                parentMap.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    /**
     * Shows mapScreen in the fragment_map container; on tablets, where that container is hidden,
     * nothing happens.
     */
    public final void attachMapScreen() {

        if (AppUtils.isTablet)
            return;

        // Removing the previous layer first keeps a re-attach from leaving two location layers on
        // the map; mapData is then replaced.
        detachMapData(mapScreen);
        attachMapData(mapScreen);

        FragmentManager manager = getChildFragmentManager();
        // commitAllowingStateLoss lets the delayed loader attach the map even after state was
        // saved; executePendingTransactions makes the map present before the progress view is
        // hidden.
        manager.beginTransaction()
                .disallowAddToBackStack()
                .replace(R.id.fragment_map, mapScreen)
                .commitAllowingStateLoss();
        manager.executePendingTransactions();

        View progress = rootView.findViewById(R.id.progress_map_init);
        if (progress != null)
            progress.setVisibility(View.GONE);
    }

    /**
     * Needs headerAdapter, which onCreateView creates before registering the observer that calls
     * this.
     */
    public void updateHeader(CustomListView list, Location contextLocation) {
        headerAdapter.setLocation(contextLocation);
        headerAdapter.update();

        // A location without header messages gives a count of 0 and hides the list.
        ViewUtils.setVisibilityOrDefault(list, headerAdapter.getCount() > 0, View.GONE);
    }

    public final void detachMapData(BasicMapScreen screen) {
        Location location = viewModel.selectedLocation.getValue();

        // Does nothing until attachMapData has stored a layer; mapData stays set and is
        // overwritten by the next attach.
        if (screen != null && mapData != null) {
            screen.clearLocation(location);
            screen.removeMapData(mapData);
        }
    }

    public final void attachMapData(BasicMapScreen screen) {
        Location location = viewModel.selectedLocation.getValue();
        // Without a selected location no layer is added and mapData keeps its old value.
        if (screen != null && location != null) {
            mapData = screen.addLocation(location);
            screen.showLocation(location);
            screen.zoomToMapData(mapData, true, null);
        }
    }

    /**
     * Sends the overview event and the "locationinfo" event once per pending flag; the flag is
     * cleared before sending.
     */
    public final void trackOverviewScreen() {
        if (!trackingPending)
            return;
        trackingPending = false;
        Webbug.trackScreen(requireActivity(), "wellalin-overview-info");

        Location location = viewModel.selectedLocation.getValue();
        final String wellalin_request_type;
        // Type 1 is reported as "station"; any other type, and a missing location, as "location".
        if (location != null && location.getType() == 1)
            wellalin_request_type = "station";
        else {
            wellalin_request_type = "location";
        }

        Webbug.trackScreen(requireActivity(), "locationinfo", new Webbug.Param("type", wellalin_request_type));
    }

    /**
     * Starts loading the map preview if it is needed and not loaded yet, and tracks the screen if pending.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!AppUtils.isTablet) {
            // Each resume on a phone without a preview starts another loader; tablets never load
            // one.
            if (mapScreen == null)
                new Thread(new MapPreviewLoader(null)).start();
        }

        if (visibleFragment == this) {
            trackingPending = true;
        }

        trackOverviewScreen();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers the case onResume skips: the page becoming visible while visibleFragment is some
        // other page.
        if (isVisibleToUser && visibleFragment != this) {
            trackingPending = true;

            // Without an activity the event stays pending until the next onResume, since
            // trackOverviewScreen needs requireActivity.
            if (getActivity() != null)
                trackOverviewScreen();
        }
    }

    public class TariffDetailsClickListener implements View.OnClickListener {
        public TariffDetailsClickListener(LocationChangeObserver observer) {

        }

        @Override
        public void onClick(View view) {
            // The current location is written into the TariffAction held by tariffInfo before it
            // is handed on with the key "tariffcontent-pressed"; nothing happens if either value
            // is missing.
            TariffAction locationInfo = viewModel.tariffState.tariffInfo.getValue();
            Location location = viewModel.selectedLocation.getValue();
            if (locationInfo != null && location != null) {
                locationInfo.location = location;
                AppUtils.handleTariffAction(getContext(), locationInfo, getNavigator(), appContext, "tariffcontent-pressed");
            }

        }
    }

    public class TariffListClickListener implements View.OnClickListener {
        public TariffListClickListener(LocationChangeObserver observer) {

        }

        @Override
        public void onClick(View view) {
            Location location = viewModel.selectedLocation.getValue();
            // Without a selected location the click does nothing.
            if (location == null) {
                return;
            }
            TariffListScreen tariffListScreen = new TariffListScreen(appContext, visibleFragment, location);
            getNavigator().swapPages(tariffListScreen, visibleFragment, 7);
        }
    }

    public class NetworkItemClickListener implements CustomListView.OnItemClickListener {

        public NetworkItemClickListener(LocationChangeObserver observer) {

        }

        @Override
        public void onItemClick(ViewGroup viewGroup, View view, int i) {
            NetworkListAdapter adapter = networkAdapter;
            if (adapter == null) {
                throw null;
            }
            List<MapNetwork> list = adapter.items;
            MapNetwork mapNetwork = null;
            // A position outside the adapter's items selects no network, and the click is ignored.
            if (i >= 0 && i < list.size()) {
                mapNetwork = list.get(i);
            }
            if (mapNetwork != null) {
                TileMapFragment tileMapFragment = new TileMapFragment(visibleFragment, mapNetwork);
                // Tablets push the network map onto the map navigator; phones swap it in as a page
                // of the main navigator.
                if (AppUtils.isTablet) {
                    getMapNavigator().pushScreen(tileMapFragment);
                } else {
                    getNavigator().swapPages(tileMapFragment, visibleFragment, 7);
                }
            }
        }
    }

    public class ProductSelectionListener implements LineStatusAdapter.LineSelectListener {
        /**
         * Reference to the owning fragment for the line selection callbacks.
         */
        public final LocationInfoFragment fragment = LocationInfoFragment.this;

        public ProductSelectionListener(LocationChangeObserver observer) {

        }
    }

    /**
     * A little class that loads the BasicMapScreen by delay, after the rest of the view has been
     * initialized.
     */
    public class MapPreviewLoader implements Runnable {

        public MapPreviewLoader(LocationChangeObserver observer) {

        }

        @Override
        public void run() {

            try {
                // Waits a second on the background thread so the rest of the view is set up first;
                // an interrupt only shortens the wait.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                //ignored
            }

            // Gives up if the view was destroyed during the wait.
            if (!viewCreated)
                return;

            AppUtils.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    BasicMapScreen screen = new BasicMapScreen("preview", appContext, null);
                    screen.bringToFront();
                    screen.setOnMapClickListener(new MapOpenClickListener(appContext, visibleFragment, viewModel.mapState));
                    // Stored even when the view is gone, so the next onCreateView attaches it and
                    // onResume starts no further loader.
                    mapScreen = screen;

                    // Checked again because the view can be destroyed between posting and running
                    // this block.
                    if (viewCreated && getView() != null) {
                        attachMapScreen();
                    }
                }
            });
        }

    }

    /**
     * Opens the map planner or the full map for the selected location.
     */
    public static class MapOpenClickListener implements View.OnClickListener {

        /**
         * Held weakly so the listener kept by the map does not keep the page alive.
         */
        public final WeakReference<BaseFragment> pageRef;
        public final ScreenHost mapContext;
        public final LocationInfoState locationState;


        public MapOpenClickListener(ScreenHost mapContext2, BaseFragment baseFragment, LocationInfoState locationInfoState) {
            mapContext = mapContext2;
            pageRef = new WeakReference<>(baseFragment);
            locationState = locationInfoState;
        }

        @Override
        public void onClick(View view) {
            BasicMapScreen basicMapScreen;
            BaseFragment baseFragment = pageRef.get();
            Location location = locationState.viewModel.selectedLocation.getValue();
            // With MAP_PLANNER on, a search request for the location opens instead of a map.
            if (AppConfig.instance.settings.getBoolean("MAP_PLANNER", false)) {
                SearchRequest searchRequest = new SearchRequest(mapContext);
                searchRequest.location = location;
                searchRequest.start(mapContext.getPageHost(), baseFragment, false);
                return;
            }
            try {
                // When the "mobilitymap" map is missing, a map created with a null name is used
                // instead.
                basicMapScreen = new BasicMapScreen("mobilitymap", mapContext, baseFragment);
            } catch (MissingMapException e) {
                basicMapScreen = new BasicMapScreen(null, mapContext, baseFragment);
            }

            if (location != null) {
                basicMapScreen.addLocation(location);
            }
            mapContext.getPageHost().swapPages(basicMapScreen, baseFragment, 7);
            // Zooming follows the page swap; the second argument is true on phones and false on
            // tablets.
            if (location != null) {
                basicMapScreen.zoomToLocation(location, !AppUtils.isTablet);
            }
        }
    }

    public class RouteRequestClickListener implements View.OnClickListener {
        public boolean isStart;

        public RouteRequestClickListener(boolean start, LocationChangeObserver observer) {
            this.isStart = start;
        }

        @Override
        public void onClick(View view) {
            Location location = viewModel.selectedLocation.getValue();

            // The shared request is read, changed and stored back, so the other endpoint and its
            // settings carry over to the search.
            ConnectionRequest createConnectionRequest = RequestParamsHolder.getRequest();


            int code;

            Location clone = Location.getLocationOrMast(location);
            if (this.isStart) {
                createConnectionRequest.location = clone;
                // The request code tells the search whether the start (200) or the target (100)
                // was filled.
                code = 200;
            } else {
                createConnectionRequest.to = clone;
                code = 100;
            }
            // Clears the request time before the search starts.
            createConnectionRequest.setTime(null, false);
            RequestParamsHolder.setRequest(createConnectionRequest);

            SearchRequest searchRequest = new SearchRequest(appContext);
            searchRequest.request = createConnectionRequest;
            searchRequest.requestCode = code;
            searchRequest.start(getNavigator(), null, false);
        }
    }

    public class DeparturesClickListener implements View.OnClickListener {
        public DeparturesClickListener(LocationChangeObserver observer) {

        }

        @Override
        public void onClick(View view) {

            Location location = viewModel.selectedLocation.getValue();
            // With REQUEST_NOW_SETS_NOW_MODE on, which is the default, no time is passed; with it
            // off, the current DateTime is fixed as request time.
            DateTime requestTime = !AppConfig.instance.settings.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true) ? new DateTime() : null;
            StationTableRequest stationTableRequest = new StationTableRequest(location, requestTime, true);

            // Shows departures in the combined connection/departure screen when enabled, otherwise
            // through openConnectionDetails.
            if (AppConfig.sharedInstance.isCombinedConnDepartureEnabled()) {
                ConnectionDetailsScreen connectionDetailsScreen = new ConnectionDetailsScreen(null);
                getNavigator().replacePage(connectionDetailsScreen, null, "combined_conn_dep", 12);
                connectionDetailsScreen.showRequest(stationTableRequest, LocationInfoFragment.this, true, false, false);
            } else {
                HciUtilsKt.openConnectionDetails(getActivity(), getNavigator(), LocationInfoFragment.this, stationTableRequest, true);
            }
        }
    }
}
