/*
 * Startup task that sets the smart review state to step 1 for the current activity at most once,
 * then completes in every case.
 */
package app.startup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;
import com.app.smartreview.SmartReviewState;

public class EllaLixTask extends BaseTask {

    /**
     * Static, so it is shared by all instances: once set, later tasks in the same process skip the
     * step.
     */
    public static boolean reviewShown;

    public EllaLixTask(@NonNull TaskCallback callback) {
        super(TaskPriority.SMART_REVIEW, callback);
    }

    @Override
    public void run() {
        AppCompatActivity activity = getActivity();
        if (activity != null && !reviewShown) {
            reviewShown = true;
            SmartReviewState.getInstance(activity).setStep(1);
            complete();
        } else {
            complete();
        }
    }
}
