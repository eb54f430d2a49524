package c.a.r.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Connection;

import java.util.List;

/**
 * Cache for connections stored with flag 1, holding a single connection at a time.
 */
public class FavoriteConnectionCache extends ConnectionCache {

    public FavoriteConnectionCache() {
        // Flag 1 entries are saved to the active store by CombinedConnectionStore.
        super(1);
    }

    @Override
    public void remove(@Nullable Connection connection) {
        // reset all entries if the connection is contained
        if (find(connection) != null) {
            // Removing the held connection clears flag 1 on every entry.
            refreshAll();
        }
    }

    @Override
    public void undoRemove() {
        // nothing
    }

    @Override
    public void addAll(@NonNull List<Connection> connectionList) {
        // nothing
    }

    @Override
    public void refreshAll() {
        super.refreshAll();
        // Reloads the underlying source after clearing the flags.
        ((ConnectionStore) source).refreshExpired();
    }

    @Override
    public void updateEntry(ConnectionStore.ConnectionUpdate update) {
        List<CacheEntry<Connection>> entryList = entries();
        // reset everything if the connection is not the stored one
        if (entryList.size() > 0 && find(update.connection) == null) {
            refreshAll();
        }
        super.updateEntry(update);
    }

    /**
     * Get the first entry of this cache.
     *
     * @return first cache entry or null
     */
    public CacheEntry<Connection> getFirst() {
        List<CacheEntry<Connection>> entries = entries();
        return entries.size() > 0 ? entries.get(0) : null;
    }
}
