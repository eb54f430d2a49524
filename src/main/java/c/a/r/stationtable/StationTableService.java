package c.a.r.stationtable;

import android.content.Context;

import androidx.annotation.NonNull;

import app.data.model.JourneyList;
import app.hci.task.AppUtils;
import app.request.task.DefaultTaskRunner;
import app.request.task.EventCallback;
import app.request.task.ListenableCall;
import app.request.task.Task;
import app.request.task.TaskResult;
import app.request.task.TaskRunner;

/**
 * A source of station boards (online, offline, cached): it runs the search for its request on its
 * task runner, keeps the board it found in results and tells its listener on the main thread.
 * close() starts the search, loadMore() searches again for a later part of the board.
 */
public abstract class StationTableService extends ListenableCall<StationTableListener> {

    public final Context context;
    public StationTableRequest request;
    public JourneyList results;
    public TaskRunner taskRunner;
    public Checker checker = new Checker();

    public StationTableService(Context context, StationTableRequest request) {
        this.context = context;
        this.request = request;
    }

    /**
     * Whether this service can search its request now; a failure says why not.
     */
    public abstract TaskResult getStatus();

    @Override
    public TaskResult computeResult() {
        return getStatus();
    }

    /**
     * Returns false when the search cannot run because the device is offline (after telling the
     * listener); true when it may run.
     */
    public boolean handleOffline() {
        return true;
    }

    /**
     * Whether results of this service come from stored data rather than a fresh server answer.
     */
    public abstract boolean isCacheable();

    @NonNull
    public abstract Task createTask(boolean refresh);

    /**
     * The runner the search tasks run on; created on first use.
     */
    public TaskRunner getResult() {
        if (taskRunner == null) {
            taskRunner = new DefaultTaskRunner();
        }
        return taskRunner;
    }

    public void setChecker(Checker checker) {
        this.checker = checker;
    }

    /**
     * The listener replaces any earlier one.
     */
    public synchronized void setListener(StationTableListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    /**
     * Starts the search of the request; a service that cannot search tells the listener why.
     */
    public void close() {
        if (!handleOffline()) {
            return;
        }
        TaskResult status = getStatus();
        if (status.isFailure()) {
            new Callback(false).complete(status);
            return;
        }
        stopActive();
        getResult().run(createTask(false));
    }

    /**
     * Searches again for more of the board, keeping the current one shown should that fail.
     */
    public void loadMore() {
        TaskResult status = getStatus();
        if (status.isFailure()) {
            new Callback(true).complete(status);
            return;
        }
        stopActive();
        getResult().run(createTask(true));
    }

    /**
     * Cancels the search that is running.
     */
    public void stopActive() {
        getResult().cancel();
    }

    /**
     * Forgets the board found so far.
     */
    public void resetState() {
        results = null;
    }

    /**
     * Says whether results of a service should still be delivered; a service on its own always is
     * current.
     */
    public static class Checker {
        public boolean isCurrent() {
            return true;
        }
    }

    /**
     * Hands the outcome of one search task to the listener on the main thread, unless the service
     * is no longer current. A failed refresh delivers the board shown so far as an error list.
     */
    public class Callback implements EventCallback {
        public final boolean refresh;
        public final ListenableCall<StationTableListener>.Broadcaster broadcaster = StationTableService.this.new Broadcaster() {
            @Override
            public boolean isEnabled() {
                return checker == null || checker.isCurrent();
            }
        };

        public Callback(boolean refresh) {
            this.refresh = refresh;
        }

        public void complete(final TaskResult result) {
            AppUtils.runOnUiThread(() -> {
                synchronized (StationTableService.this) {
                    if (!broadcaster.isEnabled()) {
                        return;
                    }
                    for (StationTableListener listener : listeners) {
                        if (refresh && results != null) {
                            listener.onError(results);
                        } else {
                            listener.onError(result);
                        }
                    }
                }
                broadcaster.onFinish();
            });
        }

        public void completeSuccess() {
            AppUtils.runOnUiThread(() -> {
                synchronized (StationTableService.this) {
                    if (!broadcaster.isEnabled()) {
                        return;
                    }
                    for (StationTableListener listener : listeners) {
                        listener.onResponse(results);
                    }
                }
                broadcaster.onFinish();
            });
        }

        @Override
        public void onData(byte[] response) {
            broadcaster.onData(response);
        }

        @Override
        public void onError(TaskResult error) {
            complete(error);
        }

        @Override
        public void onFinish() {
            AppUtils.runOnUiThread(broadcaster::onFinish);
        }

        @Override
        public void onCancel() {
            AppUtils.runOnUiThread(broadcaster::onCancel);
        }
    }
}
