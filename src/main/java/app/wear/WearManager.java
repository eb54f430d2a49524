package app.wear;

import android.content.Context;

import androidx.annotation.NonNull;

import app.data.model.Connection;

/**
 * Sends connections to the paired watch. This host has no watch, so every send fails with
 * {@link #ERROR_NO_WATCH}.
 */
public class WearManager {

    public static final int ERROR_NO_WATCH = 1;

    public static final WearManager instance = new WearManager();

    /** The application context, set when the first {@link WearClient} is made. */
    public Context context;

    public void sendConnection(@NonNull Connection connection, @NonNull WearClient.Callback callback) {
        WearClient client = WearClient.getInstance(context);
        new WearConnectionSender(this, connection, client, callback).sendTo(client.getConnectedNodes(), "/talnolor/dashboard/connection_phone");
    }
}
