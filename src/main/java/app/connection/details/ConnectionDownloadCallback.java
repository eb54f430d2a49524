/*
 * Reports the progress of sending a single-connection subscription to the UI. Each callback wraps
 * the shared fragment, progress dialog and connection view in a task and posts it to the UI
 * thread. On start the dialog is shown, on success it is dismissed and the view refreshed, and on
 * error it is dismissed and the message appears as a toast.
 */
package app.connection.details;

import android.app.ProgressDialog;

import app.push.task.PushCallback;
import app.hci.task.AppUtils;

import de.talnolor.ui.view.ConnectionView;

public class ConnectionDownloadCallback implements PushCallback {
    public final ConnectionOverviewFragment fragment;
    public final ProgressDialog dialog;
    public final ConnectionView view;

    public ConnectionDownloadCallback(ConnectionOverviewFragment fragment, ProgressDialog dialog, ConnectionView view) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onStart() {
        AppUtils.runOnUiThread(new ShowDialogTask(this));
    }

    @Override
    public void onSuccess() {
        AppUtils.runOnUiThread(new DismissAndRetryTask(this));
    }

    @Override
    public void onError(CharSequence message) {
        AppUtils.runOnUiThread(new ShowToastTask(this, message));
    }
}
