/*
 * Dialog button listener that dismisses the dialog and then runs the stored Runnable.
 * RalneVikEditor uses it for the Yes button of its confirmation dialogs, so the action runs after
 * the dialog has closed.
 */
package app.ralnevik.editor;

import android.content.DialogInterface;

public final class RunnableDialogClickListener implements DialogInterface.OnClickListener {

    public final Runnable runnable;

    public RunnableDialogClickListener(Runnable runnable) {this.runnable = runnable;}

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Runnable runnable = this.runnable;
        dialogInterface.dismiss();
        runnable.run();
    }
}
