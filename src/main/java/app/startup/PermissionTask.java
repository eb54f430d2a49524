/*
 * Acts as a gate before UpdateTask. When the device capability check passes it hands on to
 * UpdateTask; otherwise it shows PermissionDialogRunnable, whose buttons call retryStart again or
 * complete the task. The restart flag is passed on as UpdateTask's clearPlanData, and UpdateTask
 * passes it back when it creates this task.
 */
package app.startup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.hci.task.AppUtils;
import app.main.device.DeviceCapabilityChecker;
import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;

public class PermissionTask extends BaseTask {

    public boolean restart = false;

    public PermissionTask(@Nullable TaskCallback callback, boolean restart) {
        super(TaskPriority.LOW, null);
        this.restart = restart;
    }

    @Override
    public void run() {
        retryStart();
    }

    public final void retryStart() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            if (new DeviceCapabilityChecker(activity).isCompatible()) {
                complete(new UpdateTask(null, restart));
            } else {
                AppUtils.runOnUiThread(new PermissionDialogRunnable(this));
            }
        } else {
            complete();
        }
    }

}
