package app.connection.details;

import android.app.ProgressDialog;
import android.widget.Toast;

import app.hci.task.AppUtils;
import app.push.task.PushCallback;

import de.talnolor.common.R;
import de.talnolor.ui.view.ConnectionView;

/**
 * Connects the removal of a connection alert to its progress dialog and connection card. Each
 * callback posts its work to the UI thread, so it may be called from any thread.
 */
public class DownloadResultCallback implements PushCallback {
    public final ConnectionOverviewFragment fragment;
    public final ProgressDialog dialog;
    public final ConnectionView view;

    public DownloadResultCallback(ConnectionOverviewFragment fragment, ProgressDialog dialog, ConnectionView view) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onStart() {
        AppUtils.runOnUiThread(() -> {
            dialog.setMessage(fragment.getContext().getString(R.string.haf_push_deleting));
            dialog.show();
        });
    }

    @Override
    public void onSuccess() {
        AppUtils.runOnUiThread(() -> {
            dialog.dismiss();
            // The cards are drawn again, so this one no longer shows the alert.
            if (fragment.overviewAdapter != null) {
                fragment.overviewAdapter.notifyChanged();
            }
        });
    }

    @Override
    public void onError(CharSequence message) {
        AppUtils.runOnUiThread(() -> {
            dialog.dismiss();
            Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
        });
    }
}
