package c.a.r.cache;

import androidx.annotation.Nullable;

import app.data.model.Connection;
import app.data.model.DateTime;
import app.core.data.request.connection.ConnectionRequest;

/**
 * Entry to extract flags of connection.
 */
public interface ConnectionEntry extends CacheEntry<Connection> {

    /**
     * Request stored with this connection.
     *
     * @return source request or null if unknown
     */
    ConnectionRequest getRequest();

    /**
     * Time stored for this connection.
     *
     * @return time or null
     */
    @Nullable
    DateTime getDepartureTime();

    /**
     * Marker set once the expiration time after departure was reached.
     *
     * @return true if updated once
     */
    boolean isUpdated();

    /**
     * Flags for contained connection
     * Each bit represent one aspect of the stored information
     *
     * @return flags
     */
    int getFlags();

    /**
     * Check if the entry contains given flag.
     *
     * @param flag flag
     * @return true if set in entry
     */
    boolean hasFlag(int flag);
}
