package app.request.task.search;

import app.request.task.TaskResult;

/**
 * Runs the online or the offline search, whichever is available for the mode asked for
 * ({@link #checkAvailability(boolean)} picks it); online is preferred.
 */
public class CombinedSearchStrategy extends SearchStrategy {

    public final OnlineSearchStrategy onlineStrategy;
    public final OfflineSearchStrategy offlineStrategy;
    public SearchStrategy activeStrategy;

    public CombinedSearchStrategy(OnlineSearchStrategy onlineStrategy, OfflineSearchStrategy offlineStrategy) {
        this.onlineStrategy = onlineStrategy;
        this.offlineStrategy = offlineStrategy;
        activeStrategy = onlineStrategy;
    }

    /**
     * Whether the search asked for can run: offline needs the offline timetable engine, which is
     * not available here; online needs a network. Online asked for without a network falls back
     * to offline.
     */
    public TaskResult checkAvailability(boolean offline) {
        if (offline) {
            activeStrategy = offlineStrategy;
            return new TaskResult(TaskResult.Status.REQUEST_SEARCHMODE_IMPOSSIBLE, null);
        }
        if (!app.hci.task.AppUtils.isNetworkAvailable(onlineStrategy.context)) {
            activeStrategy = offlineStrategy;
            return new TaskResult(TaskResult.Status.DEVICE_OFFLINE, null);
        }
        activeStrategy = onlineStrategy;
        return new TaskResult(TaskResult.Status.NONE, null);
    }

    @Override
    public void start() {
        activeStrategy.setCallback(callback);
        activeStrategy.start();
    }
}
