package app.connection.details;

import android.content.DialogInterface;

/**
 * Confirms the alarm for a connection of which only some sections can be watched: the
 * connection is sent to the push server.
 */
public class ConfirmPushListener implements DialogInterface.OnClickListener {

    public final ConnectionDetailsFragment fragment;

    public ConfirmPushListener(ConnectionDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.sendConnectionByPush();
    }
}
