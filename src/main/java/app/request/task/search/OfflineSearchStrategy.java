package app.request.task.search;

import android.content.Context;

import app.hci.task.AppUtils;
import app.request.task.TaskResult;

/**
 * The train search in the offline timetable. The offline engine is not available here, so the
 * search reports that offline data cannot be searched.
 */
public class OfflineSearchStrategy extends SearchStrategy {

    public final Context context;
    public final SearchRequest request;

    public OfflineSearchStrategy(Context context, SearchRequest request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public void start() {
        AppUtils.runOnUiThread(() -> {
            callback.onError(new TaskResult(TaskResult.Status.REQUEST_SEARCHMODE_IMPOSSIBLE, null));
            callback.onSearchFinished();
        });
    }
}
