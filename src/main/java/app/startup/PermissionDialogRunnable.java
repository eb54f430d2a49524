/*
 * Shows a non-cancelable dialog with the external storage plan data permission text and steers the
 * PermissionTask by the button pressed. OK calls retryStart, which checks capability again and
 * either moves on to UpdateTask or posts this dialog anew. Cancel ends the task. The settings
 * button opens the app settings and queues a fresh copy of the dialog.
 */
package app.startup;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.hci.task.AppUtils;
import app.main.AppConfig;

import de.talnolor.app.MainConfig;

public class PermissionDialogRunnable implements Runnable {
    public final PermissionTask owner;

    public PermissionDialogRunnable(PermissionTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final Activity activity = owner.getActivity();
        // With no activity nothing is shown.
        if (activity != null) {
            new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setMessage(de.talnolor.common.R.string.haf_permission_external_storage_plandata_dialog)
                    .setPositiveButton(de.talnolor.android.R.string.haf_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            owner.retryStart();
                        }
                    })
                    .setNegativeButton(de.talnolor.common.R.string.haf_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Under the offline search method declining ends in ShutdownTask; with
                            // any other method startup continues with the next task.
                            if (AppConfig.sharedInstance.getSearchMethod() == MainConfig.SearchMethod.OFFLINE) {
                                owner.complete(ShutdownTask.INSTANCE);
                            } else {
                                owner.complete();
                            }
                        }
                    })
                    .setNeutralButton(de.talnolor.common.R.string.haf_permission_external_storage_snackbar_action, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.openAppSettings(activity);
                            // Pressing the button closes this dialog, so a new instance is queued
                            // and is showing when the user comes back from the settings screen.
                            AppUtils.runOnUiThread(new PermissionDialogRunnable(owner));
                        }
                    })
                    .show();
        }

    }
}
