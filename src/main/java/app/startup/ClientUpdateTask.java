/*
 * Startup task that loads client info for the current activity and, unless its version state is
 * OK, shows an options dialog whose click completes the task. With no activity, or with an OK
 * version, it completes at once.
 */
package app.startup;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import app.connection.display.ClientInfo;
import app.util.HafasUtils;
import app.hci.util.HciUtilsKt;
import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;

/**
 * Checks the client version and shows a dialog if it is not up to date.
 */
public class ClientUpdateTask extends BaseTask {

    public ClientUpdateTask(TaskCallback callback) {
        super(TaskPriority.CLIENTUPDATE, callback);
    }

    @Override
    public void run() {
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            ClientInfo info = HciUtilsKt.loadClientInfo(activity);
            if (info.versionState != ClientInfo.VersionState.OK) {
                // Completion moves into the click listener, so the task stays pending until the
                // user picks an option.
                HafasUtils.showOptionsDialog(activity, ClientInfo.VersionState.ANNOTATED, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        complete();
                    }
                });
            } else {
                complete();
            }
        } else {
            complete();
        }
    }
}
