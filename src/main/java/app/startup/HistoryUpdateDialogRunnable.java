/*
 * Runs on the UI thread to show the history update dialog for a HistorySyncTask and ties the
 * syncer's lifetime to that dialog. The syncer starts only once the dialog is on screen. Any
 * dismissal, whether through the cancel button or DismissDialogRunnable, completes the task and
 * stops the syncer.
 */
package app.startup;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class HistoryUpdateDialogRunnable implements Runnable {

    public final HistorySyncTask owner;

    public HistoryUpdateDialogRunnable(HistorySyncTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Activity activity = owner.getActivity();
        // With no activity no dialog can be shown, so the task finishes and the syncer, already
        // created by the task, is stopped.
        if (activity == null) {
            owner.complete();
            owner.syncer.stop();
            return;
        }
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(activity)
                .setTitle(
                        activity.getString(de.talnolor.common.R.string.haf_history_update_title)
                )
                .setMessage(
                        activity.getString(de.talnolor.common.R.string.haf_history_update_text)
                )
                .setNeutralButton(de.talnolor.common.R.string.haf_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        owner.complete();
                        owner.syncer.stop();
                    }
                });
        // The dialog is kept on the owner so DismissDialogRunnable can close it later.
        owner.dialog = builder.create();
        owner.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                owner.syncer.start();
            }
        });
        owner.dialog.show();

    }

}
