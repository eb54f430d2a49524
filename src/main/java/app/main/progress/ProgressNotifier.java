/*
 * Shows one indeterminate progress dialog over an activity and dismisses it again. Both calls post
 * their work to the activity's UI thread, so the dialog field is only read and written there. The
 * dialog is built on the first show and reused, and each later show replaces its message,
 * cancelability and cancel listener.
 */
package app.main.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * Shows a progress dialog over an activity while some work runs. Both calls may be made from any
 * thread.
 */
public class ProgressNotifier {

    public final Activity activity;
    @Nullable
    public ProgressDialog dialog;

    public ProgressNotifier(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the text; a cancelable dialog runs onCancel when the user cancels it.
     */
    public void show(@StringRes final int textRes, final boolean cancelable, @Nullable final Runnable onCancel) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity gets no dialog; the call is dropped, not deferred.
                if (activity.isFinishing()) {
                    return;
                }
                if (dialog == null) {
                    dialog = new ProgressDialog(activity);
                    dialog.setIndeterminate(true);
                }
                dialog.setMessage(activity.getString(textRes));
                dialog.setCancelable(cancelable);
                // A null onCancel clears the listener an earlier show set, so an old action cannot
                // run on a later cancel.
                dialog.setOnCancelListener(onCancel == null ? null : new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        onCancel.run();
                    }
                });
                dialog.show();
            }
        });
    }

    public void hide() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A hide before any show, or a second hide, does nothing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }
}
