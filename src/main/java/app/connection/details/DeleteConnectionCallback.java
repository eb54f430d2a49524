package app.connection.details;

import android.app.ProgressDialog;

import app.connection.display.ViewUtils;
import app.hci.task.AppUtils;
import app.push.task.PushCallback;

/**
 * Outcome of deleting the connection's alert from the details screen: the progress dialog shows
 * while the request runs; afterwards the screen shows the new alert state, and an error is shown
 * as a toast.
 */
public class DeleteConnectionCallback implements PushCallback {

    public final ConnectionDetailsFragment fragment;
    public final ProgressDialog dialog;

    public DeleteConnectionCallback(ConnectionDetailsFragment fragment, ProgressDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onStart() {
        AppUtils.runOnUiThread(dialog::show);
    }

    @Override
    public void onSuccess() {
        AppUtils.runOnUiThread(dialog::dismiss);
        fragment.refreshUi();
    }

    @Override
    public void onError(CharSequence message) {
        AppUtils.runOnUiThread(() -> {
            dialog.dismiss();
            ViewUtils.showToast(fragment.getContext(), message, false);
        });
        fragment.refreshUi();
    }
}
