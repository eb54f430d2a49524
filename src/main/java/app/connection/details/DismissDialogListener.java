/*
 * Dialog button handler that closes the dialog whichever button was pressed, keeping the overview
 * fragment that created it.
 */
package app.connection.details;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {

    public final ConnectionOverviewFragment parent;

    public DismissDialogListener(ConnectionOverviewFragment fragment) {
        parent = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

}
