package app.connection.details;

import app.data.model.Connection;

/**
 * Starts navigation for the connection captured at construction, so the call can be posted to run
 * later.
 */
public class ShowConnectionRunnable implements Runnable {

    public final ConnectionDetailsFragment parent;

    public final Connection connection;

    public ShowConnectionRunnable(ConnectionDetailsFragment fragment, Connection conn) {
        this.parent = fragment;
        this.connection = conn;
    }

    @Override
    public void run() {
        parent.startNavigation(this.connection);
    }
}
