package app.core.data.request.connection;

import app.data.model.Connection;
import app.data.model.ConnectionList;

/**
 * Told about a running connection request: a connection of the list was updated, or the request
 * status changed.
 */
public abstract class ConnectionRequestCallback {

    public abstract void onConnectionUpdated(Connection connection, ConnectionList data);

    public abstract void onStatusChanged(RequestResult.RequestStatus status, ConnectionList data);
}
