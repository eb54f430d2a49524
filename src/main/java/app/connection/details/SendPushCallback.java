package app.connection.details;

import android.app.ProgressDialog;

import app.connection.display.ViewUtils;
import app.data.PushSubscription;
import app.hci.task.AppUtils;
import app.push.task.PushCallback;

/**
 * Outcome of sending the connection's alert from the details screen: the progress dialog shows
 * while the request runs; afterwards the screen shows the new alert state, and an error is shown
 * as a toast.
 */
public class SendPushCallback implements PushCallback {

    public final ConnectionDetailsFragment fragment;
    public final ProgressDialog dialog;
    /** The alert sent. */
    public final PushSubscription channel;

    public SendPushCallback(ConnectionDetailsFragment fragment, ProgressDialog dialog, PushSubscription channel) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.channel = channel;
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
