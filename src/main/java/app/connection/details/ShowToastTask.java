/*
 * Runs on the UI thread when a subscription send fails. It dismisses the shared progress dialog
 * and shows the error message in a short toast.
 */
package app.connection.details;

import android.widget.Toast;

public class ShowToastTask implements Runnable {

    public final ConnectionDownloadCallback callback;
    public final CharSequence message;

    public ShowToastTask(ConnectionDownloadCallback callback, CharSequence message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        callback.dialog.dismiss();
        Toast.makeText(callback.fragment.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
