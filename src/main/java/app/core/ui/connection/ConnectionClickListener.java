package app.core.ui.connection;

import app.data.model.Connection;

/**
 * Told when an action on a single connection of a list is chosen, e.g. its tariff.
 */
public interface ConnectionClickListener {
    void onConnectionClick(Connection connection);
}
