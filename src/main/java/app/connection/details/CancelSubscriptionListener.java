package app.connection.details;

import android.content.DialogInterface;

/**
 * Declines the alarm for a partly watchable connection: the dialog closes and nothing is
 * subscribed.
 */
public class CancelSubscriptionListener implements DialogInterface.OnClickListener {

    public final ConnectionOverviewFragment fragment;

    public CancelSubscriptionListener(ConnectionOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
