package app.connection.details;

import android.app.ProgressDialog;

import app.data.PushSubscription;

/**
 * Outcome of sending the connection's alert from the details screen; shown as for deleting it
 * (see {@link DeleteConnectionCallback}).
 */
public class SendPushCallback extends DeleteConnectionCallback {

    /** The alert sent. */
    public final PushSubscription channel;

    public SendPushCallback(ConnectionDetailsFragment fragment, ProgressDialog dialog, PushSubscription channel) {
        super(fragment, dialog);
        this.channel = channel;
    }
}
