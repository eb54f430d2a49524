package app.core.main.task;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Runs tasks for an activity and is told when each one has completed.
 */
public interface TaskCallback {

    @Nullable
    AppCompatActivity getActivity();

    /**
     * @param task the task that completed
     * @param next the task that takes over from it, or null
     */
    void onTaskComplete(BaseTask task, @Nullable BaseTask next);
}
