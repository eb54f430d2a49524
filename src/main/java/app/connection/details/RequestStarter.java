/*
 * Opens a tariff list for a clicked connection, built from the overview fragment's app context,
 * the fragment itself as parent, and its search request; the page host then swaps the new screen
 * in for the fragment.
 */
package app.connection.details;

import app.data.model.Connection;
import app.tariff.TariffListScreen;
import app.core.ui.connection.ConnectionClickListener;

public class RequestStarter implements ConnectionClickListener {

    public final ConnectionOverviewFragment screenModel;

    public RequestStarter(ConnectionOverviewFragment parent) {
        this.screenModel = parent;
    }

    @Override
    public void onConnectionClick(Connection connection) {
        TariffListScreen tariffListScreen = new TariffListScreen(screenModel.appContext, screenModel, connection, screenModel.searchRequest);
        screenModel.appContext.getPageHost().swapPages(tariffListScreen, screenModel, 7);
    }


}
