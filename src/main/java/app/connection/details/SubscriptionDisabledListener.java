package app.connection.details;

import android.content.DialogInterface;

/**
 * Closes the notice that a connection has no section an alarm can watch.
 */
public class SubscriptionDisabledListener implements DialogInterface.OnClickListener {

    public final ConnectionOverviewFragment fragment;

    public SubscriptionDisabledListener(ConnectionOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
