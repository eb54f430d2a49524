package app.connection;

import app.data.model.Connection;

/**
 * A screen that shows the details of one connection.
 */
public interface ConnectionDetailsHost {

    Connection getConnection();
}
