/*
 * Confirmation dialog handler that closes the dialog and then asks the overview fragment to
 * download the connection view it was created with; the button index is ignored.
 */
package app.connection.details;

import android.content.DialogInterface;

import de.talnolor.ui.view.ConnectionView;

public class ConfirmConnectionListener implements DialogInterface.OnClickListener {

    public final ConnectionOverviewFragment parent;
    public final ConnectionView connectionView;

    public ConfirmConnectionListener(ConnectionOverviewFragment fragment, ConnectionView connect) {
        parent = fragment;
        connectionView = connect;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        parent.downloadConnection(connectionView);
    }

}
