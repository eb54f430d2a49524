/*
 * Runnable that asks the user, in a yes/no alert dialog on the given activity, about crash logs,
 * and passes true for yes or false for no to updateDisplay of the owning CrashlyticsTask's
 * controller. Closing the dialog in any way marks the controller as loading and completes the
 * owning task.
 */
package app.startup;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;

public class CrashLogDialogTask implements Runnable {

    public final CrashlyticsTask task;
    public final Activity activity;

    public CrashLogDialogTask(CrashlyticsTask task, Activity currentActivity) {
        this.task = task;
        this.activity = currentActivity;
    }

    @Override
    public void run() {
        // A dialog cannot be attached to an activity that is already finishing, so nothing is
        // shown then.
        if (!activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setTitle(de.talnolor.common.R.string.haf_settings_crashlogs)
                    .setMessage(de.talnolor.common.R.string.haf_settings_crashlogs_text)
                    .setPositiveButton(R.string.haf_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            task.crashlyticsUtils.updateDisplay(activity, true);
                        }
                    })
                    .setNegativeButton(R.string.haf_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            task.crashlyticsUtils.updateDisplay(activity,false);
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // A button click also dismisses the dialog, so the chosen value
                            // reaches updateDisplay before this step completes the task.
                            task.crashlyticsUtils.setLoading(true);
                            task.complete();
                        }
                    })
                    .show();
        }
    }
}
