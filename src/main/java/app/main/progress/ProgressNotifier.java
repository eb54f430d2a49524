package app.main.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import androidx.annotation.Nullable;

/**
 * Shows a progress dialog over an activity while a background task runs, and takes it away again.
 * Both can be called from any thread.
 */
public class ProgressNotifier {

    public final Activity activity;
    @Nullable
    public ProgressDialog dialog;

    public ProgressNotifier(Activity activity) {
        this.activity = activity;
    }

    public void show(final CharSequence message, final boolean cancelable, @Nullable final DialogInterface.OnCancelListener cancelListener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                hideNow();
                ProgressDialog d = new ProgressDialog(activity);
                d.setIndeterminate(true);
                d.setMessage(message);
                d.setCancelable(cancelable);
                d.setOnCancelListener(cancelListener);
                d.show();
                dialog = d;
            }
        });
    }

    public void hide() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideNow();
            }
        });
    }

    public final void hideNow() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
