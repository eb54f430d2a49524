/*
 * Shows a notice dialog with the given title and message resources, and lets the answer decide how
 * startup continues. The dialog is a GpsDialog built on the UI thread. Its DialogResultListener
 * either launches the updater activity and shuts the app down, or continues startup. UpdateTask
 * uses this task when the native library is not loaded and no update is pending.
 */
package app.startup;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.StringRes;

import app.main.AppConfig;
import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;
import app.hci.task.AppUtils;
import app.settings.GpsDialog;
import app.realtime.DialogResultListener;

import de.talnolor.app.MainConfig;

public class UpdateNoticeTask extends BaseTask {

    @StringRes
    public int titleRes;
    @StringRes
    public int messageRes;

    public UpdateNoticeTask(TaskCallback callback, @StringRes int title, @StringRes int message) {
        super(TaskPriority.NORMAL, callback);
        titleRes = title;
        messageRes = message;
    }

    @Override
    public void run() {

        final Activity activity = getActivity();

        if (activity != null) {
            final DialogResultListener listener = new DialogResultListener() {
                @Override
                public void onResult(boolean used, int result) {
                    // When used is true, the updater activity inside this package is started and
                    // startup ends in ShutdownTask.
                    if (used) {
                        Intent updaterIntent = new Intent();
                        updaterIntent.setClassName(activity.getPackageName(), "de.talnolor.updater.MainActivity");
                        // FLAG_ACTIVITY_NEW_TASK starts the updater in a new task of its own.
                        updaterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(updaterIntent);

                        complete(ShutdownTask.INSTANCE);
                    } else {
                        // Otherwise the offline search method also shuts down, and any other
                        // method continues startup.
                        if (AppConfig.sharedInstance.getSearchMethod() == MainConfig.SearchMethod.OFFLINE) {
                            complete(ShutdownTask.INSTANCE);
                        } else {
                            complete();
                        }
                    }
                }
            };

            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GpsDialog dialog = new GpsDialog(activity, listener, titleRes, messageRes, 0);
                    dialog.dialog.show();

                }
            });

        } else {
            // No activity means no dialog, so the task completes at once.
            complete();
        }
    }
}
