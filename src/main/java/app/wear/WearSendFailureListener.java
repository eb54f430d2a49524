/*
 * When the query for connected watches fails, the exception is dropped and the sender reports
 * ERROR_NO_WATCH to its callback, the same result as a send that reaches no watch.
 */
package app.wear;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * The connected watches could not be asked for: the send fails.
 */
public class WearSendFailureListener implements OnFailureListener {

    public final WearClient client;
    public final WearConnectionSender sender;

    public WearSendFailureListener(WearClient client, WearConnectionSender sender) {
        this.client = client;
        this.sender = sender;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        sender.onFailed(WearManager.ERROR_NO_WATCH);
    }
}
