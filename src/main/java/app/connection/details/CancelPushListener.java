package app.connection.details;

import android.content.DialogInterface;

/**
 * Declines the alarm for a partly watchable connection: the dialog closes and nothing is sent.
 */
public class CancelPushListener implements DialogInterface.OnClickListener {

    public final ConnectionDetailsFragment fragment;

    public CancelPushListener(ConnectionDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
