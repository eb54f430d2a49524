package app.connection.request;

import androidx.annotation.Nullable;

import app.data.model.Connection;

/**
 * Loads a connection of a search anew, e.g. to show its latest real-time data.
 */
public interface ConnectionLoader {

    /**
     * Requests the connection again; the result goes to the screens' state.
     *
     * @param connection the connection shown so far, null if none has loaded yet
     */
    void refresh(@Nullable Connection connection);
}
