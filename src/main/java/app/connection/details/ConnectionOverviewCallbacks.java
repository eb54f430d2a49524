package app.connection.details;

import app.adapter.ConnectionAdapterHost;

/**
 * Adds no listener methods of its own and only keeps the details fragment.
 */
public class ConnectionOverviewCallbacks implements ConnectionAdapterHost.Listener {

    public final ConnectionDetailsFragment parent;

    public ConnectionOverviewCallbacks(ConnectionDetailsFragment fragment) {
        parent = fragment;
    }

}
