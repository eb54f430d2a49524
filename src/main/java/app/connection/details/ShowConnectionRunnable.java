package app.connection.details;

import app.navigation.session.NavigationSession;

/**
 * Starts navigation for the connection captured at construction, so the call can be posted to run
 * later.
 */
public class ShowConnectionRunnable implements Runnable {

    public final ConnectionDetailsFragment parent;

    public final NavigationSession connection;

    public ShowConnectionRunnable(ConnectionDetailsFragment fragment, NavigationSession conn) {
        this.parent = fragment;
        this.connection = conn;
    }

    @Override
    public void run() {
        parent.startNavigation(this.connection);
    }
}
