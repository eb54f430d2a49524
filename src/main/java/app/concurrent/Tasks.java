package app.concurrent;

import androidx.annotation.NonNull;

import app.hci.task.AppUtils;
import app.request.task.BackgroundTask;
import app.request.task.ErrorNotifier;
import app.request.task.FinishNotifier;
import app.request.task.TaskException;
import app.request.task.TaskResult;

/**
 * Helpers for tasks that are not run, but whose outcome is already known.
 */
public final class Tasks {

    private Tasks() {
    }

    /**
     * Ends a task that will not be run with a failure: on the main thread the task gets onError
     * with a {@link TaskException} carrying the result, then onFinished, as if its compute had
     * thrown.
     */
    public static void notifyError(@NonNull BackgroundTask task, @NonNull TaskResult result) {
        AppUtils.runOnUiThread(new ErrorNotifier(task, new TaskException(result)));
        AppUtils.runOnUiThread(new FinishNotifier(task));
    }
}
