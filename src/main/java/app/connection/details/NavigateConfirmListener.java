package app.connection.details;

import android.content.DialogInterface;

import app.navigation.session.NavigationSession;

/**
 * Confirms stopping the navigation that runs elsewhere: it is stopped, and navigation along the
 * shown connection starts.
 */
public class NavigateConfirmListener implements DialogInterface.OnClickListener {

    public final ConnectionDetailsFragment fragment;
    public final NavigationSession session;

    public NavigateConfirmListener(ConnectionDetailsFragment fragment, NavigationSession session) {
        this.fragment = fragment;
        this.session = session;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        session.stop();
        fragment.startNavigation(session);
    }
}
