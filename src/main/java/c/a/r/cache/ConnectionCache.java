package c.a.r.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Connection;

/**
 * Cache containing all connections marked with given flag.
 */
public class ConnectionCache extends FilteredDataSource<Connection> {

    public final int flag;

    /**
     * Create cache for flag
     *
     * @param flag flag used to compare
     */
    public ConnectionCache(final int flag) {
        // View over the shared connection store that keeps only ConnectionEntry items carrying
        // this flag bit, sorted by ConnectionComparator.
        super(HistoryCaches.getConnectionFilterStore(),
                new Predicate<Connection>() {
                    @Override
                    public boolean test(@NonNull CacheEntry<Connection> entry) {
                        return entry instanceof ConnectionEntry && ((ConnectionEntry) entry).hasFlag(flag);
                    }
                }, new ConnectionComparator());
        this.flag = flag;
    }

    /**
     * Remove a connection from this cache.
     * The cached connection will not actually be removed, but only the flag will be reset.
     *
     * @param connection cached connection
     */
    @Override
    public void remove(@Nullable Connection connection) {
        // Clears only this cache's flag; the store deletes the entry once no flag remains.
        HistoryCaches.getConnectionFilterStore().removeFlag(connection, flag);
    }

    /**
     * Reset this cache by removing the flag for all stored items.
     */
    public void refreshAll() {
        for (CacheEntry<Connection> entry : entries()) {
            // Entries that carry other flags stay in the store and in other caches.
            HistoryCaches.getConnectionFilterStore().removeFlag(entry.getValue(), flag);
        }
    }

    public void updateEntry(ConnectionStore.ConnectionUpdate update) {
        ConnectionStore store = HistoryCaches.getConnectionFilterStore();
        final int flag = this.flag;
        // Locks the store's monitor, the same lock its synchronized methods use, so find, create
        // and save happen as one step.
        synchronized (store) {
            // get old entry
            ConnectionEntry2 old = (ConnectionEntry2) store.find(update.connection);
            ConnectionEntry2 entry;
            // check if old entry is newer than new entry
            if (old != null && old.departureTime != null && update.time != null &&
                update.time.getMillis() < old.departureTime.getMillis()) {
                // copy old entry
                entry = store.createEntry(old.value, old);
            } else {
                // update entry
                entry = store.createEntry(update.connection, old);
                entry.departureTime = update.time;
                entry.request = update.request;
            }
            // OR adds this cache's bit and keeps the flags of other caches.
            entry.flags |= flag;
            store.saveEntry(entry);
        }
    }
}
