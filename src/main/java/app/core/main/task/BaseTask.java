package app.core.main.task;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A step of the app's startup. run() does the work, on a background thread, and ends with
 * complete(), possibly naming a task that takes over. A task without a callback has no activity
 * and its completion goes nowhere.
 */
public abstract class BaseTask implements Runnable {

    public final TaskPriority priority;
    @Nullable
    public TaskCallback callback;
    public boolean completed;

    public BaseTask(TaskPriority priority, @Nullable TaskCallback callback) {
        this.priority = priority;
        this.callback = callback;
    }

    @Nullable
    public AppCompatActivity getActivity() {
        return callback == null ? null : callback.getActivity();
    }

    public void complete() {
        complete(null);
    }

    /**
     * Completes this task; the next task, if any, runs next under this task's callback. Only the
     * first completion counts: a task may complete early and again when its dialog closes.
     */
    public synchronized void complete(@Nullable BaseTask next) {
        if (completed) {
            return;
        }
        completed = true;
        if (next != null) {
            next.callback = callback;
        }
        if (callback != null) {
            callback.onTaskComplete(this, next);
        }
    }
}
