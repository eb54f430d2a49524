/*
 * Adapter listener that keeps a reference to the connection details fragment it was created for.
 */
package app.connection.details;

import app.adapter.section.AdapterListener;

public class ConnectionOverviewCallbacks implements AdapterListener {

    public final ConnectionDetailsFragment parent;

    public ConnectionOverviewCallbacks(ConnectionDetailsFragment fragment) {
        parent = fragment;
    }

}
