/*
 * Drives a kids mode connection search and feeds its results to the kids screens through a shared
 * KidsSearchState. A location result first has its request resolved by Requester; then, on the UI
 * thread, the overview page opens and search starts a ConnectionLoader. Its SearchListener posts
 * loading, result and error resources to the state's LiveData. Paging, refresh, the date and time
 * picker and the reload loader all act on the current loader or on requestParams, both of which
 * search sets. Choosing a connection or starting navigation writes to the state before the next
 * page opens.
 */
package app.kids;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.connection.display.ViewUtils;
import app.connection.kids.ConnectionDetailsFragment;
import app.connection.request.ConnectionRequester;
import app.connection.request.OverviewListener;
import app.connection.request.PageOpener;
import app.core.data.request.connection.ConnectionLoader;
import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.SearchCallback;
import app.data.model.Connection;
import app.data.model.ConnectionList;
import app.data.model.DateTime;
import app.data.model.Resource;
import app.request.task.TaskResult;
import app.hci.util.HciUtilsKt;
import app.kids.navigate.KidsNavigateFragment;
import app.kids.overview.OverviewFragment;
import app.main.BaseNavigationActivity;
import app.settings.DateTimePickerDialogFragment;
import app.ui.BaseFragment;
import app.util.HafasUtils;
import location.listener.LocationListener2;

import de.talnolor.common.R;
import de.talnolor.data.Location;

/**
 * Runs a kids mode search and its screens: a place tapped on the start page is searched from the
 * current position; the connections show in the kids overview (earlier, later, date and time,
 * refresh), a chosen one in the kids details, whose start opens the step navigation.
 */
public class KidsSearchListener extends OverviewListener implements LocationListener2 {

    @NonNull
    public final BaseNavigationActivity activity;
    /** The page the search starts from and its screens return to. */
    @NonNull
    public final BaseFragment startPage;
    @NonNull
    public final KidsSearchState state;
    /** Resolves the request's locations (the current position) before the search. */
    @NonNull
    public final Requester requester;
    /** Loads the connections of the current request and pages them. */
    @Nullable
    public ConnectionLoader search;
    /**
     * The latest list from the loader, kept so that loading and error states can still carry the
     * list already shown.
     */
    @Nullable
    public ConnectionList lastConnections;

    public KidsSearchListener(@NonNull BaseNavigationActivity activity, @NonNull BaseFragment startPage) {
        this(activity, startPage, new KidsSearchState());
    }

    public KidsSearchListener(@NonNull BaseNavigationActivity activity, @NonNull BaseFragment startPage, @NonNull KidsSearchState state) {
        // The state is handed to the parent as its data source, together with a new PageOpener.
        super(state, new PageOpener());
        this.activity = activity;
        this.startPage = startPage;
        this.state = state;
        this.viewNavigation = activity;
        this.requester = new Requester();
    }

    /**
     * A place was tapped on the start page: the connections from the current position to it.
     */
    @Override
    public void onLocationResult(@Nullable Location location, int requestCode) {
        // A null result starts no request.
        if (location == null) {
            return;
        }
        // The start is the device's current position and the time is null, which search shows as
        // "now".
        requester.startRequest(startPage, new ConnectionRequest(HafasUtils.createCurrentPositionLocation(activity), location, null), false,
                new ConnectionRequester.RequestCallback() {
                    @Override
                    public void onResult(@Nullable ConnectionRequest request, boolean updateFilter) {
                        if (request != null) {
                            // Pages are opened on the UI thread, so both steps are moved there;
                            // the overview opens first and the search then fills the state it
                            // shows.
                            activity.runOnUiThread(() -> {
                                requestHelper.open(new OverviewFragment(startPage, state, KidsSearchListener.this), startPage, 7);
                                search(request);
                            });
                        }
                    }

                    @Override
                    public void onError(@Nullable ConnectionRequest request, @Nullable String errorMessage) {
                        // A failed resolution only shows the error message as a toast; no page
                        // opens.
                        activity.runOnUiThread(() -> ViewUtils.showToast(activity, errorMessage, true));
                    }
                });
    }

    /**
     * Searches the connections of the request from its first page.
     */
    public void search(@NonNull ConnectionRequest request) {
        // Kept so that the date and time picker can copy the current request.
        requestParams = request;
        Context context = activity;
        state.requestViewModel.startName.setValue(request.location.getName());
        state.requestViewModel.targetName.setValue(request.to.getName());
        // A null time is shown as the haf_now text; any other time is formatted by getNiceDate.
        state.requestViewModel.dateTime.setValue(request.time == null ? context.getString(R.string.haf_now) : HafasUtils.getNiceDate(context, request.time));
        if (search != null) {
            search.cancel();
        }
        // Cleared so that the loading state posted when the new search starts carries no list from
        // the previous request.
        lastConnections = null;
        search = HciUtilsKt.createConnectionLoader(context, request);
        // The listener is attached before start, so the first callbacks of the search already
        // reach the state.
        search.addListener(new SearchListener());
        loader = null;
        search.start();
    }

    @Override
    public void onConnectionSelected(BaseFragment fragment, Connection connection) {
        // The details page reads the connection and the stop names from the state, so they are set
        // before the page opens.
        state.connection.setValue(Resource.success(connection));
        state.locationState.start.setValue(connection.getDepartureStop().getLocation().getName());
        state.locationState.target.setValue(connection.getArrivalStop().getLocation().getName());
        requestHelper.open(new ConnectionDetailsFragment(fragment, state, this), fragment, 7);
    }

    @Override
    public void openDateTimePicker(BaseFragment fragment, boolean departure) {
        ConnectionRequest request = requestParams;
        // Before any search there is no request to change, so no picker opens.
        if (request == null) {
            return;
        }
        // The picker starts at the request's time, or at the current time for a "now" request,
        // with the request's departure flag.
        fragment.getNavigator().showPage(new DateTimePickerDialogFragment(fragment, (date, isDeparture) -> {
            // The copy gets the picked date and the departure or arrival choice, and then runs as
            // a new search from the first page.
            ConnectionRequest changed = new ConnectionRequest(request);
            changed.time = date;
            changed.departure = isDeparture;
            search(changed);
        }, request.time != null ? request.time : new DateTime(), request.departure));
    }

    @Override
    public void loadMoreConnections(boolean later) {
        // Paging needs a loader, so before the first search nothing happens.
        if (search == null) {
            return;
        }
        if (later) {
            search.searchLater();
        } else {
            search.searchEarlier();
        }
    }

    @Override
    public void refresh() {
        if (search != null) {
            search.refresh();
        }
    }

    @Override
    public void startNavigation(BaseFragment fragment, Connection connection, String title) {
        // Setting the selection also hands the connection to the steps view model, through the
        // observer KidsSearchState registers, before the navigation page opens.
        state.selectionState.selection.setValue(connection);
        requestHelper.open(new KidsNavigateFragment(fragment, state, this), fragment, 7);
    }

    /**
     * The mobility map is not part of this build; its menu item shows only with
     * CALROTRO_MAP_ENABLED, which is off.
     */
    @Override
    public void showMobilityMap(BaseFragment fragment, Connection connection, String title) {
        // Shows the invalid request error text as a toast and opens no page.
        ViewUtils.showToast(activity, activity.getString(R.string.haf_error_request_invalid), false);
    }

    /**
     * The chosen connection is reloaded by the server (reconstructed); without one the search
     * runs again.
     */
    @Override
    public void initLoader() {
        // search is read when the loader runs, not when it is built, so it acts on whichever
        // loader the latest search created.
        loader = connection -> {
            if (search == null) {
                return;
            }
            if (connection != null) {
                search.startTask(connection);
            } else {
                search.refresh();
            }
        };
    }

    /**
     * Resolves the request's locations; its loading shows in the overview.
     */
    public class Requester extends ConnectionRequester {
        public Requester() {
            super(activity, activity, startPage);
        }

        @Override
        public void setLoading(boolean loading) {
            // postValue is used because loading may be reported from a background thread, and
            // LiveData's setValue works on the main thread only.
            state.overviewViewModel.isLoading.postValue(loading);
        }
    }

    /**
     * Hands the search's steps to the overview and the details as resources.
     */
    public class SearchListener implements SearchCallback {
        @Override
        public void onSearchStarted(SearchMode mode) {
            // An UPDATE concerns the chosen connection, so only the details go into loading. Other
            // modes mark the list as loading but keep lastConnections in it, so the old list stays
            // on screen.
            if (mode == SearchMode.UPDATE) {
                state.connection.postValue(Resource.loading(null));
            } else {
                state.connections.postValue(Resource.loading(lastConnections));
            }
        }

        @Override
        public void onResult(SearchMode mode, ConnectionList connections) {
            lastConnections = connections;
            state.connections.postValue(Resource.success(connections));
        }

        @Override
        public void onNoResult(SearchMode mode) {
            // The error keeps the last list, so a search without results leaves the connections
            // already shown in place.
            state.connections.postValue(Resource.error(activity.getString(R.string.haf_no_connection), lastConnections));
        }

        @Override
        public void onConnectionUpdated(Connection connection, ConnectionList connections) {
            // The loader sends the updated connection with its list; the details and the overview
            // both get the new data.
            lastConnections = connections;
            state.connection.postValue(Resource.success(connection));
            state.connections.postValue(Resource.success(connections));
        }

        @Override
        public void onLoadMoreStarted() {
            // Paging reuses the loading state and keeps the current list.
            state.connections.postValue(Resource.loading(lastConnections));
        }

        @Override
        public void onLoadMoreFinished() {
        }

        @Override
        public void onError(TaskResult result) {
            // The error reaches both screens: the overview keeps its last list, while the details
            // get no connection data.
            CharSequence message = HafasUtils.getErrorText(activity, result);
            state.connections.postValue(Resource.error(message, lastConnections));
            state.connection.postValue(Resource.error(message, null));
        }

        @Override
        public void onCancel() {
        }
    }
}
