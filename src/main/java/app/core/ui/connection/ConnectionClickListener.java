package app.core.ui.connection;

import app.data.model.Connection;

/**
 * Told when a connection of a list is tapped.
 */
public interface ConnectionClickListener {
    void onConnectionClick(Connection connection);
}
