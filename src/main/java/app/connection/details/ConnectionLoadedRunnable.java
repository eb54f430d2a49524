/*
 * Applies a newly loaded connection list to the overview fragment, reached through the search
 * listener's owner field. It stores the list, redraws the adapter, refreshes the hint, sort
 * options, summary header, connection headers and matrix, rebuilds the menu and announces the load
 * for accessibility. Because it touches views, it has to run on the main thread.
 */
package app.connection.details;

import app.data.model.ConnectionList;
import app.core.hint.view.HintHelper;
import app.core.data.request.connection.RequestParamsHolder;

import de.talnolor.common.R;

public class ConnectionLoadedRunnable implements Runnable {

    public final ConnectionOverviewFragment.SearchListener owner;

    public final ConnectionList connections;

    public ConnectionLoadedRunnable(ConnectionOverviewFragment.SearchListener searchListener, ConnectionList connectionList) {
        owner = searchListener;
        connections = connectionList;
    }

    @Override
    public void run() {
        // The fragment and its adapter hold separate references, so both are replaced before
        // notifyChanged redraws from the new list.
        owner.owner.connections = connections;
        owner.owner.overviewAdapter.connections = connections;
        owner.owner.overviewAdapter.notifyChanged();

        owner.owner.updateHint();

        if (owner.owner.sortOptions != null) {
            owner.owner.sortOptions.setGroupConfiguration(owner.owner.groupConfiguration);
        }

        owner.owner.hideIntervalSetup();

        // A list that carries its own request replaces the fragment's searchRequest, and the
        // summary header is redrawn from that request.
        if (connections.getSortOptions() != null) {
            owner.owner.searchRequest = connections.getSortOptions();
            owner.owner.summaryHeader.setData(owner.owner.appContext, owner.owner.searchRequest);

            // Defaults are applied only when the fragment has no request of its own and the
            // attached one is not marked complete.
            if (owner.owner.request == null && !owner.owner.searchRequest.complete) {
                RequestParamsHolder.applyDefaults(owner.owner.searchRequest);
            }
        }

        ConnectionOverviewFragment.updateConnectionHeaders(owner.owner, connections);
        ConnectionOverviewFragment.updateMatrixDisplay(owner.owner);

        owner.owner.invalidateMenu();

        if (owner.owner.connectionList != null) {
            owner.owner.connectionList.announceForAccessibility(owner.owner.getContext().getString(R.string.haf_descr_conn_loaded));
        }

        if (owner.owner.hintLayout != null) {
            // The hint helper is created on the first load that finds a hint layout and is reused
            // on later loads.
            if (owner.owner.hintHelper == null) {
                owner.owner.hintHelper = new HintHelper(owner.owner.appContext, owner.owner.hintLayout);
            }

            owner.owner.hintHelper.update(connections);
        }
    }

}
