/*
 * Dialog cancel listener that stops the LocationTask it was given and then closes it, so the task
 * ends when the dialog is dismissed.
 */
package app.connection.display;

import android.content.DialogInterface;

public final class CancelHandlerListener implements DialogInterface.OnCancelListener {

    public final LocationTask handler;

    public CancelHandlerListener(LocationTask handler) {
        this.handler = handler;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        LocationTask handler = this.handler;
        // Cancel runs before close, so the task is told to stop before it is closed.
        handler.cancel();
        handler.close();
    }
}
