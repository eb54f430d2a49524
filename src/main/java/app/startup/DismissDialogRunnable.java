/*
 * Dismisses the task's history update dialog when one exists, which fires its dismiss listener to
 * complete the task and stop the syncer.
 */
package app.startup;

import android.app.Dialog;

public class DismissDialogRunnable implements Runnable {

    public final HistorySyncTask owner;

    public DismissDialogRunnable(HistorySyncTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Dialog dialog = owner.dialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
