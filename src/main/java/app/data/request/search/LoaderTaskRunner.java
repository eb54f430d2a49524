/*
 * Forwards a ConnectionLoader's SearchCallback steps to the loader's ConnectionTaskListeners. A
 * step is either started by this runner, recorded in pendingStatus and, for a one-connection
 * refresh, pendingConnection, or started by the loader's owner, where pendingStatus stays null and
 * the status reads as SEARCH. Steps with a SearchMode are mapped through toStatus. Load-more steps
 * have no mode and use the pending status. Paging results do not end a step; onLoadMoreFinished
 * does. Each listener loop iterates a snapshot of the loader's listeners.
 */
package app.data.request.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionLoader;
import app.core.data.request.connection.SearchCallback;
import app.data.model.Connection;
import app.data.model.ConnectionList;
import app.data.request.search.state.ConnectionTaskStatus;
import app.request.task.TaskResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the steps of a {@link ConnectionLoader} to the loader's {@link ConnectionTaskListener}s:
 * a refreshed connection is found (by its id) in the new answer; paging and refreshing report
 * what they did to the set.
 */
public class LoaderTaskRunner implements SearchCallback {

    public final ConnectionLoader loader;
    /** The connection whose refresh runs, null when none does. */
    @Nullable
    public volatile Connection pendingConnection;
    /** What the step started by this runner does, null for a step the loader's owner started. */
    @Nullable
    public volatile ConnectionTaskStatus pendingStatus;

    public LoaderTaskRunner(@NonNull ConnectionLoader loader) {
        this.loader = loader;
    }

    /**
     * FIRST and LAST map like the scroll modes (EARLIER_LOADED, LATER_LOADED), yet isPaging
     * excludes them, so their results end the step at once.
     */
    public static ConnectionTaskStatus toStatus(SearchMode mode) {
        switch (mode) {
            case SCROLL_UP:
            case FIRST:
                return ConnectionTaskStatus.EARLIER_LOADED;
            case SCROLL_DOWN:
            case LAST:
                return ConnectionTaskStatus.LATER_LOADED;
            case UPDATE:
                return ConnectionTaskStatus.UPDATE;
            case REFRESH:
                return ConnectionTaskStatus.REFRESH;
            default:
                return ConnectionTaskStatus.SEARCH;
        }
    }

    /**
     * Taken under the loader's monitor, so listeners can be added or removed during a callback
     * without affecting the running loop.
     */
    public List<ConnectionTaskListener> copyListeners() {
        synchronized (loader) {
            return new ArrayList<>(loader.listeners);
        }
    }

    /**
     * Example: after an owner-started load-more, pendingStatus is null and listeners hear SEARCH.
     */
    public ConnectionTaskStatus currentStatus() {
        ConnectionTaskStatus status = pendingStatus;
        return status != null ? status : ConnectionTaskStatus.SEARCH;
    }

    /**
     * Ends the step: listeners hear that loading finished.
     */
    public void finish(ConnectionTaskStatus status) {
        // Cleared before notifying, so a listener that starts a new step from onLoadingFinished
        // keeps its new pending values.
        pendingStatus = null;
        pendingConnection = null;
        for (ConnectionTaskListener listener : copyListeners()) {
            listener.onLoadingFinished(status);
        }
    }

    public static boolean isPaging(SearchMode mode) {
        return mode == SearchMode.SCROLL_UP || mode == SearchMode.SCROLL_DOWN;
    }

    // SearchCallback: the loader's steps

    @Override
    public void onSearchStarted(SearchMode mode) {
        for (ConnectionTaskListener listener : copyListeners()) {
            listener.onLoadingStarted(toStatus(mode));
        }
    }

    @Override
    public void onLoadMoreStarted() {
        ConnectionTaskStatus status = currentStatus();
        for (ConnectionTaskListener listener : copyListeners()) {
            listener.onLoadingStarted(status);
        }
    }

    @Override
    public void onResult(SearchMode mode, ConnectionList connections) {
        ConnectionTaskStatus status = toStatus(mode);
        // The volatile field is read once, so a concurrent finish or cancel cannot null it between
        // the check and the lookup.
        Connection refreshed = pendingConnection;
        if (refreshed != null) {
            Connection found = findConnection(connections, refreshed);
            // When the refreshed connection's id is absent from the new set, no listener hears a
            // result, but the step still finishes below.
            if (found != null) {
                for (ConnectionTaskListener listener : copyListeners()) {
                    listener.onResult(found, connections);
                }
            }
        } else {
            for (ConnectionTaskListener listener : copyListeners()) {
                listener.onStatus(status, connections);
            }
        }
        // For SCROLL_UP and SCROLL_DOWN the pending values stay set until onLoadMoreFinished.
        if (!isPaging(mode)) {
            finish(status);
        }
    }

    @Override
    public void onNoResult(SearchMode mode) {
        if (!isPaging(mode)) {
            finish(toStatus(mode));
        }
    }

    @Override
    public void onConnectionUpdated(Connection connection, ConnectionList connections) {
        for (ConnectionTaskListener listener : copyListeners()) {
            listener.onResult(connection, connections);
        }
    }

    @Override
    public void onLoadMoreFinished() {
        finish(currentStatus());
    }

    @Override
    public void onError(TaskResult result) {
        for (ConnectionTaskListener listener : copyListeners()) {
            listener.onError(result);
        }
        // An error while paging (EARLIER_LOADED or LATER_LOADED pending) leaves the step open for
        // onLoadMoreFinished. Example: pending null finishes with SEARCH, and pending UPDATE
        // finishes with UPDATE.
        if (pendingStatus == null || (pendingStatus != ConnectionTaskStatus.EARLIER_LOADED && pendingStatus != ConnectionTaskStatus.LATER_LOADED)) {
            finish(currentStatus());
        }
    }

    @Override
    public void onCancel() {
        // A cancel clears the step, but listeners hear onCancel, not onLoadingFinished.
        pendingStatus = null;
        pendingConnection = null;
        for (ConnectionTaskListener listener : copyListeners()) {
            listener.onCancel();
        }
    }

    /**
     * The connection of the list with the id of the given one, or null.
     */
    @Nullable
    public static Connection findConnection(ConnectionList connections, Connection connection) {
        String id = connection.getId();
        // A connection without an id never matches, even another one without an id.
        if (id == null) {
            return null;
        }
        for (int i = 0; i < connections.getConnectionCount(); i++) {
            if (id.equals(connections.getConnection(i).getId())) {
                return connections.getConnection(i);
            }
        }
        return null;
    }
}
