/*
 * Receives the result of sending a push subscription. Success refreshes the details fragment's UI,
 * an error shows its text as a short toast, and start does nothing.
 */
package app.connection.details;

import android.widget.Toast;

import app.hci.task.AppUtils;
import app.push.task.PushCallback;

public class ReminderCallback implements PushCallback {

    public final ConnectionDetailsFragment parent;

    public ReminderCallback(ConnectionDetailsFragment fragment) {
        parent = fragment;
    }

    @Override
    public void onSuccess() {
        parent.refreshUi();
    }

    @Override
    public void onError(CharSequence majorText) {
        // The toast goes through runOnUiThread, so it shows on the main thread whichever thread
        // reports the error.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(parent.getContext(), majorText, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStart() {
    }

}
