package c.a.r.cache;

import android.os.Handler;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import app.data.model.Connection;
import app.data.model.DateTime;
import app.core.data.request.connection.ConnectionRequest;
import app.hci.util.HciUtilsKt;

import de.talnolor.app.MainConfig;

import java.util.List;

/**
 * Store for connections.
 * This store hold all connections and its state: updated, flags
 */
public class ConnectionStore extends AbstractCache<Connection> {

    // Time after which updated connections are removed
    public final int deleteAfterSeconds = MainConfig.instance.settings.getInt("STORED_CONNECTIONS_DELETE_AFTER", 43200);

    /**
     * Create and init connection store.
     */
    public ConnectionStore() {
        super(new CombinedConnectionStore());
    }

    @NonNull
    @Override
    public synchronized List<CacheEntry<Connection>> entries() {
        // Marks expired entries before listing, so callers see current updated states.
        refreshExpired();
        return super.entries();
    }

    @NonNull
    @Override
    public MutableLiveData<List<CacheEntry<Connection>>> createLiveData() {
        // Live data that marks expired entries on its own while it is observed.
        return new ConnectionLiveData();
    }

    @NonNull
    @Override
    public String keyOf(@NonNull Connection value) {
        // The note is the key; connections without a note share the empty key.
        return value.getNote() != null ? value.getNote() : "";
    }

    @Override
    public boolean isRemovable(@NonNull CacheEntry entry) {
        // check if entry is expired
        if (entry instanceof ConnectionEntry && ((ConnectionEntry) entry).isUpdated()) {
            DateTime now = new DateTime();
            Connection connection = (Connection) entry.getValue();
            DateTime departureTime = HciUtilsKt.getDepartureKey(connection);
            return now.getSortKey() - departureTime.getSortKey() >= deleteAfterSeconds;
        }
        return false;
    }

    /**
     * Create entry from connection.
     * Remaining information in oldEntry will be copied when it contain valid data.
     *
     * @param connection connection that should be saved and which should get a new entry
     * @param oldEntry   existing entry for connection
     * @return new entry
     */
    @NonNull
    public ConnectionEntry2 createEntry(@NonNull Connection connection, @Nullable CacheEntry<Connection> oldEntry) {
        // Uses the same key rule as keyOf.
        ConnectionEntry2 entry = new ConnectionEntry2(connection.getNote() != null ? connection.getNote() : "", connection);
        // Request, departure time, updated state, flags, timestamp and favorite flag are carried
        // over from the old entry.
        if (oldEntry instanceof ConnectionEntry) {
            entry.request = ((ConnectionEntry) oldEntry).getRequest();
            entry.departureTime = ((ConnectionEntry) oldEntry).getDepartureTime();
            entry.expired = ((ConnectionEntry) oldEntry).isUpdated();
            entry.addFlag(((ConnectionEntry) oldEntry).getFlags());
            entry.timestamp = oldEntry.getTimestamp();
            entry.favorite = oldEntry.isFavorite();
        }
        return entry;
    }

    public synchronized void removeFlag(Connection connection, final int flagsToRemove) {
        // get old entry
        CacheEntry entry = find(connection);
        if (!(entry instanceof ConnectionEntry2)) {
            return;
        }
        // update flags
        ConnectionEntry2 connEntry = createEntry((Connection) entry.getValue(), entry);
        // For example, flags 3 minus 1 leaves 2 and the entry is saved; flags 1 minus 1 leaves 0
        // and the entry is removed.
        connEntry.flags &= ~flagsToRemove;
        // remove entry when no flags anymore
        if (connEntry.flags == 0) {
            super.remove(connection);
        } else {
            saveEntry(connEntry);
        }
    }

    /**
     * Mark entries whose expiration time after departure has passed as updated.
     *
     * @return earliest expiration time of the remaining entries or -1 if there is none
     */
    public final long refreshExpired() {
        // check all entries if they are expired -> modify if needed -> compute earliest timestamp
        long minTime = -1;
        long now = System.currentTimeMillis();
        // do not use entries here to prevent recursion
        for (CacheEntry<Connection> entry : super.entries()) {
            ConnectionEntry2 connectionEntry = (ConnectionEntry2) entry;
            // check connections not yet marked as expired
            if (!connectionEntry.expired) {
                DateTime departure = HciUtilsKt.getDepartureKey(connectionEntry.value);
                // EXPIRATION_TIME is in minutes; the long literals keep the millisecond product
                // from overflowing int.
                long time = departure.getMillis() + ConnectionEntry2.EXPIRATION_TIME * 60L * 1000L;
                if (time <= now) {
                    // Recreated through createEntry so flags, request and timestamp survive;
                    // entries that expire now are left out of minTime.
                    connectionEntry = createEntry(connectionEntry.value, connectionEntry);
                    connectionEntry.expired = true;
                    saveEntry(connectionEntry);
                    // entry was updated
                    continue;
                }
                // set as minTime when first element was found or previous time was earlier
                if (minTime == -1 || time <= minTime) {
                    minTime = time;
                }
            }
        }
        // Returns -1 when no entry is still waiting to expire.
        return minTime;
    }

    /**
     * Wrapper for list and ensure that all values are updated before delivering data.
     */
    public class ConnectionLiveData extends MutableLiveData<List<CacheEntry<Connection>>> {

        public Runnable updateRunnable = new Runnable() {
            @Override
            @MainThread
            public void run() {
                // refreshAll and find first connection
                long min = refreshExpired();
                // set new update time if some connection should be removed
                if (min > 0) {
                    long now = System.currentTimeMillis();
                    long delay = min - now;
                    handler.postDelayed(this, delay);
                }
            }
        };

        public Handler handler;

        @Override
        public void onActive() {
            // The handler is bound to the looper of the thread calling onActive and exists only
            // while the data is active.
            handler = new Handler();
            // run update immediately
            updateRunnable.run();
        }

        @Override
        public void onInactive() {
            // remove updateRunnable
            handler.removeCallbacks(updateRunnable);
            handler = null;
        }

        @Override
        public void setValue(List<CacheEntry<Connection>> value) {
            super.setValue(value);
            // remove existing refresh delay when someone (else) updated the list of values
            if (hasActiveObservers()) {
                handler.removeCallbacks(updateRunnable);
                updateRunnable.run();
            }
        }

    }

    /**
     * A connection to store, with its optional source request and departure time.
     */
    public static class ConnectionUpdate {

        public final ConnectionRequest request;
        public final Connection connection;
        public final DateTime time;

        public ConnectionUpdate(@Nullable ConnectionRequest request, @NonNull Connection connection, @Nullable DateTime time) {
            this.request = request;
            this.connection = connection;
            this.time = time;
        }

    }
}
