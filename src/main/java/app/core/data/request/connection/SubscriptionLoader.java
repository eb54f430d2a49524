package app.core.data.request.connection;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.data.request.offline.OfflineDownloadListener;
import app.core.request.offline.LocationQueries;
import app.data.model.Connection;
import app.data.model.ConnectionList;
import app.request.task.TaskResult;

import de.talnolor.app.MainConfig;

/**
 * A connection loader that may also answer from offline plan data. It keeps the outcome of its
 * last online and last offline search apart, so the overview can tell a device without network
 * from a search that failed. The app carries no offline connection search and no plan-data
 * download, so offline searches and downloads report REQUEST_UNSUPPORTED.
 */
public class SubscriptionLoader extends ConnectionLoader {

    @NonNull
    public volatile TaskResult onlineResult = new TaskResult(TaskResult.Status.NONE, null);
    @NonNull
    public volatile TaskResult offlineResult = new TaskResult(TaskResult.Status.NONE, null);

    public SubscriptionLoader(@NonNull Context context, @NonNull ConnectionRequest request) {
        super(context, request);
        addListener(new OutcomeRecorder());
    }

    /**
     * The outcome of the last offline (offline true) or online search; success before any.
     */
    @NonNull
    public TaskResult getResult(boolean offline) {
        return offline ? offlineResult : onlineResult;
    }

    /**
     * True while a search of this loader runs.
     */
    public boolean isActive() {
        Thread running = thread;
        return running != null && running.isAlive();
    }

    /**
     * Offline search is possible when offline data is usable and every location of the request
     * is known offline.
     */
    public boolean isSupported() {
        return MainConfig.instance2.isOfflineSearchUsable() && request.isOfflineCapable();
    }

    /**
     * True when plan data for the request is installed.
     */
    public boolean isOfflineDataAvailable() {
        return LocationQueries.available && LocationQueries.getPlanDataDir() != null;
    }

    /**
     * True when newer plan data than the installed one can be downloaded; never without
     * installed data.
     */
    public boolean isOfflineUpdateAvailable() {
        return false;
    }

    /**
     * Searches the request in the offline plan data.
     */
    public void searchOffline() {
        offlineResult = new TaskResult(TaskResult.Status.REQUEST_UNSUPPORTED, null);
        for (SearchCallback listener : searchCallbacks) {
            if (!(listener instanceof OutcomeRecorder)) {
                listener.onError(offlineResult);
            }
        }
    }

    /**
     * Downloads or updates the plan data of the request.
     */
    public void downloadOfflineData(@NonNull OfflineDownloadListener listener) {
        listener.onError(new TaskResult(TaskResult.Status.REQUEST_UNSUPPORTED, null));
    }

    /**
     * Keeps the outcome of each online search.
     */
    public class OutcomeRecorder implements SearchCallback {
        @Override
        public void onSearchStarted(SearchMode mode) {
        }

        @Override
        public void onResult(SearchMode mode, ConnectionList connections) {
            onlineResult = new TaskResult(TaskResult.Status.NONE, null);
        }

        @Override
        public void onConnectionUpdated(Connection connection, ConnectionList connections) {
        }

        @Override
        public void onNoResult(SearchMode mode) {
            onlineResult = new TaskResult(TaskResult.Status.NONE, null);
        }

        @Override
        public void onError(TaskResult result) {
            onlineResult = result;
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onLoadMoreStarted() {
        }

        @Override
        public void onLoadMoreFinished() {
        }
    }
}
