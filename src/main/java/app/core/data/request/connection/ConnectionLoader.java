/*
 * Runs connection searches for one ConnectionRequest on worker threads and keeps the growing
 * ConnectionResult. start, refresh, searchEarlier and searchLater all go through run, which
 * replaces any running step with a new thread executing load; load calls search to build and send
 * the HCI request, then replaces or extends result and tells every SearchCallback what came of it.
 * A step whose isStale turns true is dropped silently. Reconstructing one connection runs on a
 * separate thread and reports only to taskListeners.
 */
package app.core.data.request.connection;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.hci.ConfigProvider;
import app.hci.task.AppUtils;
import app.hci.task.HciClient;
import app.hci.util.HciUtilsKt;
import app.journey.model.ConnectionResult;
import app.data.model.Connection;
import app.data.request.search.ConnectionTaskRunner;
import app.data.request.search.LoaderTaskRunner;
import app.data.request.search.state.ConnectionTaskStatus;
import app.request.config.HciRequestConfig;
import app.request.task.TaskResult;
import app.requests.parser.ResponseParser;
import app.util.HafasUtils;

import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_Reconstruction;
import de.talnolor.hci.model.HCIServiceRequest_SearchOnTrip;
import de.talnolor.hci.model.HCIServiceRequest_TripSearch;
import de.talnolor.hci.model.HCIServiceResult_GenericTripSearch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the connections of one request through an HCI trip search, and pages them to earlier or
 * later connections with the server's scroll contexts (outCtxScrB / outCtxScrF). Listeners hear
 * of each step from the loader's thread.
 */
public class ConnectionLoader extends ConnectionTaskRunner {

    public final Context context;
    public final ConnectionRequest request;
    /**
     * Copy-on-write, so listeners may be added or removed while a loader thread iterates; each
     * loop sees the list as it was when the loop began.
     */
    public final List<SearchCallback> searchCallbacks = new CopyOnWriteArrayList<>();
    /** Tells this loader's steps to its ConnectionTaskListeners. */
    public final LoaderTaskRunner taskListeners = new LoaderTaskRunner(this);
    /** The connections loaded so far, null before the first answer. */
    @Nullable
    public volatile ConnectionResult result;
    /**
     * The thread of the current step; run swaps it and isStale compares against it.
     */
    @Nullable
    public volatile Thread thread;
    public volatile boolean cancelled;

    public ConnectionLoader(@NonNull Context context, @Nullable ConnectionRequest request) {
        this.context = context;
        this.request = request;
        // Registered first, so taskListeners hears each step before any listener added later.
        searchCallbacks.add(taskListeners);
    }

    public void addListener(SearchCallback listener) {
        // A listener already present is not added again, so it hears each event once.
        if (!searchCallbacks.contains(listener)) {
            searchCallbacks.add(listener);
        }
    }

    public void removeListener(SearchCallback listener) {
        searchCallbacks.remove(listener);
    }

    /** Runs the search from the request's first page. */
    public void start() {
        run(SearchCallback.SearchMode.SEARCH, null);
    }

    /** Runs the search again from the first page. */
    public void refresh() {
        start();
    }

    /**
     * Refreshes one connection: the server reconstructs it from its reconstruction key, and the
     * new connection takes the old one's place in the loaded set (or, with none loaded, comes in
     * a set of its own).
     */
    @Override
    public void startTask(Connection connection) {
        // This thread is not stored in thread, so run and cancel neither stop it nor are stopped
        // by it.
        new Thread(() -> reconstruct(connection), "ConnectionLoader").start();
    }

    public void reconstruct(Connection connection) {
        // Only taskListeners hears this step; the other searchCallbacks are not told.
        taskListeners.pendingConnection = connection;
        taskListeners.onSearchStarted(SearchCallback.SearchMode.UPDATE);
        try {
            HCIServiceRequest_Reconstruction reconstruction = new HCIServiceRequest_Reconstruction();
            reconstruction.setRecKey(connection.getReconstructionKey());
            HciRequestConfig config = new HciRequestConfig(AppUtils.getHciVersion(), context.getResources().getString(R.string.haf_config_language_key3), AppUtils.getHciAuthConfig(), AppUtils.getHciConfigFlags(), AppUtils.getHciClientConfig(context), null);
            HCIResult response = new HciClient(context).execute(new ConfigProvider(context), config.createRequest(reconstruction, HCIServiceMethod.RECONSTRUCTION), null);
            ConnectionResult reconstructed = new ConnectionResult(request, response);
            TaskResult info = reconstructed.getResultInfo();
            ConnectionResult current = result;
            if (info != null && info.isFailure()) {
                taskListeners.onError(info);
            } else if (reconstructed.getConnectionCount() > 0) {
                Connection fresh = reconstructed.getConnection(0);
                // With nothing loaded, the fresh connection is reported within its own
                // reconstructed set. When the old connection is not found (position -1) the set
                // stays unchanged, but the update is still reported.
                ConnectionResult set = current != null ? current : reconstructed;
                int position = HciUtilsKt.indexOfConnection(set.connections, connection);
                if (position >= 0) {
                    set.connections.set(position, fresh);
                }
                taskListeners.onConnectionUpdated(fresh, set);
            }
        } catch (Exception e) {
            // An exception ends the step after onError, without the finish call below.
            taskListeners.onError(new TaskResult(TaskResult.Status.SERVER_CONNECTION_ERROR, e.getMessage()));
            return;
        }
        // Also reached when the answer held neither a connection nor a failure; then only finish
        // is heard.
        taskListeners.finish(ConnectionTaskStatus.UPDATE);
    }

    @Override
    public void startRefresh() {
        // The pending status is set before the new step starts, for taskListeners to pick up.
        taskListeners.pendingStatus = ConnectionTaskStatus.REFRESH;
        refresh();
    }

    @Override
    public TaskResult computeResult() {
        ConnectionResult current = result;
        return current != null ? current.getResultInfo() : null;
    }

    public boolean canRefresh() {
        return result != null;
    }

    @Override
    public void searchEarlier() {
        ConnectionResult current = result;
        // Nothing happens without a loaded result or when no earlier page can be loaded;
        // getContextCursor(false) gives the backward cursor, searchLater passes true for the
        // forward one.
        if (current != null && current.canLoadEarlier()) {
            taskListeners.pendingStatus = ConnectionTaskStatus.EARLIER_LOADED;
            run(SearchCallback.SearchMode.SCROLL_UP, current.getContextCursor(false));
        }
    }

    @Override
    public void searchLater() {
        ConnectionResult current = result;
        if (current != null && current.canLoadLater()) {
            taskListeners.pendingStatus = ConnectionTaskStatus.LATER_LOADED;
            run(SearchCallback.SearchMode.SCROLL_DOWN, current.getContextCursor(true));
        }
    }

    /** Stops the running step; its answer reaches nobody, and searchCallbacks hear onCancel. */
    public void cancel() {
        Thread running = thread;
        // Nothing happens when no step is running. cancelled marks the running step stale before
        // the interrupt, and the listeners hear onCancel on the caller's thread, not the loader's.
        if (running != null && running.isAlive()) {
            cancelled = true;
            running.interrupt();
            for (SearchCallback listener : searchCallbacks) {
                listener.onCancel();
            }
        }
    }

    public synchronized void run(SearchCallback.SearchMode mode, @Nullable String scrollContext) {
        // The method is synchronized, so reading the old thread and installing the new one happen
        // as one step per call. Listeners hear no onCancel here; once cancelled is cleared below,
        // the old step stays stale only because it is no longer thread.
        Thread running = thread;
        if (running != null && running.isAlive()) {
            cancelled = true;
            running.interrupt();
        }
        cancelled = false;
        thread = new Thread(() -> load(mode, scrollContext), "ConnectionLoader");
        thread.start();
    }

    public void load(SearchCallback.SearchMode mode, @Nullable String scrollContext) {
        // Any mode but SEARCH pages the loaded result; paging listeners get onLoadMoreStarted and
        // onLoadMoreFinished instead of onSearchStarted.
        boolean paging = mode != SearchCallback.SearchMode.SEARCH;
        for (SearchCallback listener : searchCallbacks) {
            if (paging) {
                listener.onLoadMoreStarted();
            } else {
                listener.onSearchStarted(mode);
            }
        }
        HCIResult response;
        try {
            response = search(scrollContext);
        } catch (Exception e) {
            // A superseded or cancelled step reports no error, so listeners see only the newest
            // step's outcome.
            if (!isStale()) {
                TaskResult error = new TaskResult(TaskResult.Status.SERVER_CONNECTION_ERROR, e.getMessage());
                for (SearchCallback listener : searchCallbacks) {
                    listener.onError(error);
                    if (paging) {
                        listener.onLoadMoreFinished();
                    }
                }
            }
            return;
        }
        if (isStale()) {
            return;
        }
        ConnectionResult connections = result;
        // The count before merging decides below whether a page brought anything new.
        int before = connections != null ? connections.getConnectionCount() : 0;
        // A new search, or paging with nothing loaded yet, replaces the result with a fresh set
        // built from this answer.
        if (!paging || connections == null) {
            connections = new ConnectionResult(request, response);
            result = connections;
        } else {
            HCIServiceResult_GenericTripSearch page = ResponseParser.findResult(response, HCIServiceResult_GenericTripSearch.class);
            // Earlier pages go first, so the oldest page keeps the backward cursor.
            connections.addResults(response, !paging || mode == SearchCallback.SearchMode.SCROLL_DOWN, true, connections.connections);
            // Only a backward page is put at the front of tripSearches here.
            if (page != null && mode == SearchCallback.SearchMode.SCROLL_UP) {
                connections.tripSearches.add(0, page);
            }
        }
        TaskResult info = connections.getResultInfo();
        for (SearchCallback listener : searchCallbacks) {
            if (info != null && info.isFailure()) {
                listener.onError(info);
            } else if (connections.getConnectionCount() == (paging ? before : 0)) {
                listener.onNoResult(mode);
            } else {
                listener.onResult(mode, connections);
            }
            if (paging) {
                listener.onLoadMoreFinished();
            }
        }
    }

    /**
     * True when this thread's step was cancelled or replaced by a newer step.
     */
    public boolean isStale() {
        // Thread identity makes a step stale as soon as run starts another, even after cancelled
        // was cleared again.
        return cancelled || Thread.currentThread() != thread;
    }

    /**
     * One HCI trip search: the request's start, destination, vias, time as departure or arrival,
     * and its products (on a trip, with its reconstruction context), or only the scroll context
     * when paging.
     */
    public HCIResult search(@Nullable String scrollContext) throws Exception {
        HciRequestConfig config = new HciRequestConfig(AppUtils.getHciVersion(), context.getResources().getString(R.string.haf_config_language_key3), AppUtils.getHciAuthConfig(), AppUtils.getHciConfigFlags(), AppUtils.getHciClientConfig(context), null);
        // A request on a trip (alternatives) is a search on that trip, from where it runs now.
        boolean onTrip = scrollContext == null && request.sotMode && request.sotContext != null;
        // Search-on-trip applies only to a first page; a paged step always sends a plain trip
        // search with TRIP_SEARCH.
        HCIServiceRequest_TripSearch tripSearch = onTrip ? new HCIServiceRequest_SearchOnTrip() : new HCIServiceRequest_TripSearch();
        if (onTrip) {
            ((HCIServiceRequest_SearchOnTrip) tripSearch).setCtxRecon(request.sotContext);
        }
        // With a scroll context the server continues its earlier search, so locations, time and
        // filters are not sent again.
        if (scrollContext != null) {
            tripSearch.setCtxScr(scrollContext);
        } else {
            tripSearch.setDepLoc(HciUtilsKt.toHciLocation(request.location));
            tripSearch.setArrLoc(HciUtilsKt.toHciLocation(request.to));
            tripSearch.setDate(HciUtilsKt.toHciDate(request.time));
            tripSearch.setTime(HciUtilsKt.getHciTime(request.time));
            tripSearch.setOutFrwd(request.departure);
            for (Location via : request.via) {
                // Unused via places are null and skipped, so the vias keep their order without
                // gaps.
                if (via != null) {
                    tripSearch.getViaLocL().add(HciUtilsKt.toHciLocation(via));
                }
            }
            // No product chosen at all stands for the default products, as the options screen
            // shows it.
            if (HafasUtils.parseBinary(request.getProducts()) != 0) {
                HCIJourneyFilter productFilter = new HCIJourneyFilter();
                productFilter.setType(HCIJourneyFilterType.PROD);
                productFilter.setMode(HCIJourneyFilterMode.BIT);
                productFilter.setValue(request.getProducts());
                tripSearch.getJnyFltrL().add(productFilter);
            }
            // The line filter of the options: only these lines, or all but these.
            if (request.lineFilter != null) {
                HCIJourneyFilter lineFilter = new HCIJourneyFilter();
                lineFilter.setType(HCIJourneyFilterType.LINE);
                lineFilter.setMode(request.lineFilterInclusive ? HCIJourneyFilterMode.INC : HCIJourneyFilterMode.EXC);
                // Example: lines S1 and U2 with lineFilterInclusive false go out as "S1,U2" in EXC
                // mode.
                lineFilter.setValue(String.join(",", request.lineFilter));
                tripSearch.getJnyFltrL().add(lineFilter);
            }
        }
        // The method follows the request type chosen above, so a search on trip goes out as
        // SEARCH_ON_TRIP.
        return new HciClient(context).execute(new ConfigProvider(context), config.createRequest(tripSearch, onTrip ? HCIServiceMethod.SEARCH_ON_TRIP : HCIServiceMethod.TRIP_SEARCH), null);
    }
}
