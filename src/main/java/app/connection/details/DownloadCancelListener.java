package app.connection.details;

import android.content.DialogInterface;

import app.hci.RequestParams;

/**
 * Cancelling the progress dialog of deleting a connection's alarm cancels the request.
 */
public class DownloadCancelListener implements DialogInterface.OnCancelListener {

    public final ConnectionOverviewFragment fragment;
    public final RequestParams params;

    public DownloadCancelListener(ConnectionOverviewFragment fragment, RequestParams params) {
        this.fragment = fragment;
        this.params = params;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        params.cancel();
    }
}
