package app.connection.details;

import app.core.data.request.connection.SearchCallback;
import app.data.model.ConnectionList;

import de.talnolor.common.R;

/**
 * Shows the connections after paging to earlier or later ones: the list (which the loader has
 * grown by the new page) is shown again, scrolling ends, and headers, matrix and hint follow.
 */
public class ScrollResultRunnable implements Runnable {

    public final ConnectionOverviewFragment.SearchListener listener;
    public final ConnectionList connections;

    public ScrollResultRunnable(ConnectionOverviewFragment.SearchListener listener, ConnectionList connections) {
        this.listener = listener;
        this.connections = connections;
    }

    @Override
    public void run() {
        ConnectionOverviewFragment fragment = listener.owner;
        fragment.connections = connections;
        fragment.overviewAdapter.connections = connections;
        fragment.overviewAdapter.setEmptyText(null);
        fragment.overviewAdapter.notifyChanged();
        ConnectionOverviewFragment.scheduleScroll(fragment, false, SearchCallback.SearchMode.SEARCH);
        ConnectionOverviewFragment.updateConnectionHeaders(fragment, connections);
        ConnectionOverviewFragment.updateMatrixDisplay(fragment);
        if (fragment.connectionList != null && fragment.getContext() != null) {
            fragment.connectionList.announceForAccessibility(fragment.getContext().getString(R.string.haf_descr_conn_loaded));
        }
        fragment.updateHint();
    }
}
