package app.connection.details;

import app.request.task.ConnectionListItem;

/**
 * What the screen around a connection overview asks of it: load a request's connections (or a
 * stored subscription's result), and set up or hide the interval alarm.
 */
public interface ConnectionOverviewListener {

    void loadConnections(ConnectionListItem item);

    void loadConnectionsResult(ConnectionListItem item);

    void setupIntervalPush();

    void hideIntervalSetup();
}
