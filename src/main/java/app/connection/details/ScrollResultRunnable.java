package app.connection.details;

import app.data.model.ConnectionList;

/**
 * Shows the connections after paging to earlier or later ones: the list (which the loader has
 * grown by the new page) is shown again as after a search (see {@link ConnectionListRunnable}).
 */
public class ScrollResultRunnable extends ConnectionListRunnable {

    public ScrollResultRunnable(ConnectionOverviewFragment.SearchListener listener, ConnectionList connections) {
        super(listener, connections);
    }
}
