package app.connection.details;

import android.app.ProgressDialog;
import android.content.Context;

import app.connection.display.ViewUtils;
import app.hci.task.AppUtils;
import app.push.task.PushCallback;

/**
 * Outcome of pausing or resuming today's alarm from the overview: the progress dialog shows while
 * the request runs; afterwards the interval views show the stored state, and an error is shown as
 * a toast.
 */
public class PauseTodayCallback implements PushCallback {

    public final ConnectionOverviewFragment fragment;
    public final ProgressDialog dialog;
    public final Context context;
    public final boolean pause;

    public PauseTodayCallback(ConnectionOverviewFragment fragment, ProgressDialog dialog, Context context, boolean pause) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.context = context;
        this.pause = pause;
    }

    @Override
    public void onStart() {
        AppUtils.runOnUiThread(dialog::show);
    }

    @Override
    public void onSuccess() {
        AppUtils.runOnUiThread(() -> {
            dialog.dismiss();
            fragment.updateIntervalView();
        });
    }

    @Override
    public void onError(CharSequence message) {
        AppUtils.runOnUiThread(() -> {
            dialog.dismiss();
            fragment.updateIntervalView();
            ViewUtils.showToast(context, message, false);
        });
    }
}
