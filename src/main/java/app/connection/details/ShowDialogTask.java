/*
 * Runs on the UI thread when a subscription send starts and shows the shared progress dialog, with
 * the connection-alert text as its message.
 */
package app.connection.details;

import de.talnolor.common.R;

public class ShowDialogTask implements Runnable {

    public final ConnectionDownloadCallback callback;

    public ShowDialogTask(ConnectionDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.dialog.setMessage(callback.fragment.getContext().getString(R.string.haf_pushdialog_set_connection_alert));
        callback.dialog.show();
    }
}
