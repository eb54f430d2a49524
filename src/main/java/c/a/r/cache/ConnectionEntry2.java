/*
 * Cache entry for a Connection. It adds a bit-flag set, a request, a departure time, and an expiry
 * flag computed when the entry is built.
 */
package c.a.r.cache;

import androidx.annotation.Nullable;

import app.data.model.Connection;
import app.data.model.DateTime;
import app.core.data.request.connection.ConnectionRequest;
import app.hci.util.HciUtilsKt;

import de.talnolor.app.MainConfig;

public class ConnectionEntry2 extends SimpleEntry<Connection> implements ConnectionEntry {
    /**
     * Expiry threshold in minutes, read once from settings with a default of 120. A value of -1
     * turns expiry off.
     */
    public static final int EXPIRATION_TIME = MainConfig.instance.settings.getInt("CONNECTION_EXPIRATION_TIME", 120);


    public int flags;
    public boolean expired;
    public ConnectionRequest request;
    public DateTime departureTime;

    public ConnectionEntry2(String key, Connection request) {
        super(key, request);

        DateTime now = new DateTime();
        // Computed once at construction from the value's departure key and not recomputed later.
        // With the default of 120, a departure 150 minutes before now gives 150 > 120, so the
        // entry is expired.
        expired = (EXPIRATION_TIME > -1 && now.toMinutes() - HciUtilsKt.getDepartureKey(value).toMinutes() > EXPIRATION_TIME);
    }

    @Override
    public ConnectionRequest getRequest() {
        return request;
    }

    @Nullable
    @Override
    public DateTime getDepartureTime() {
        return departureTime;
    }

    @Override
    public boolean isUpdated() {
        // isUpdated reports the expiry flag.
        return expired;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public boolean hasFlag(int flag) {
        // True only when every bit of flag is set. With flags 0b011, hasFlag(0b010) is true and
        // hasFlag(0b110) is false.
        return (flags & flag) == flag;
    }

    public ConnectionEntry2 addFlag(int flag) {
        // Returns this so calls can be chained.
        flags = flags | flag;
        return this;
    }
}
