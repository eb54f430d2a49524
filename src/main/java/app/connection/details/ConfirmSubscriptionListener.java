package app.connection.details;

import android.content.DialogInterface;

import de.talnolor.ui.view.ConnectionView;

/**
 * Confirms an alarm for a connection of which only some sections can be watched: the connection
 * is subscribed.
 */
public class ConfirmSubscriptionListener implements DialogInterface.OnClickListener {

    public final ConnectionOverviewFragment fragment;
    public final ConnectionView connectionView;

    public ConfirmSubscriptionListener(ConnectionOverviewFragment fragment, ConnectionView connectionView) {
        this.fragment = fragment;
        this.connectionView = connectionView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.downloadConnection(connectionView);
    }
}
