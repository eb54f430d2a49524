package c.a.r.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Connection;
import app.storage.EntryStore;

import java.util.HashSet;
import java.util.Set;

/**
 * Connection store that contain favorite and active connections both.
 * A connection is stored in both when it is active and favorite.
 */
public class CombinedConnectionStore implements KeyValueStorage<Connection> {

    public final EntryStore favoriteStore;
    public final ActiveConnectionStore activeStore;

    /**
     * Create both stores.
     */
    public CombinedConnectionStore() {
        favoriteStore = new EntryStore("favorite_connections");
        // Every combined store shares the single ActiveConnectionStore instance.
        if (ActiveConnectionStore.activeInstance == null) {
            ActiveConnectionStore.activeInstance = new ActiveConnectionStore("active_connections");
        }
        activeStore = ActiveConnectionStore.activeInstance;
    }

    @Override
    public Iterable<String> keys() {
        // The set removes duplicates for connections held in both stores.
        Set<String> keys = new HashSet<>(favoriteStore.keys());
        keys.addAll(activeStore.keys());
        return keys;
    }

    @Nullable
    @Override
    public CacheEntry<Connection> get(@NonNull String key) {
        // load entry from both stores
        EntryStore.StoredEntry favEntry = favoriteStore.load(key);
        EntryStore.StoredEntry activeEntry = activeStore.load(key);
        // combine entries from two stores when at least one exist.
        if (favEntry != null || activeEntry != null) {
            int flags = 0;
            // flag 2: favorite store
            if (favEntry != null) {
                flags |= 2;
            }
            // flag 1: active store
            if (activeEntry != null) {
                flags |= 1;
            }
            // The favorite copy wins when both exist; the request and updated state are not
            // restored.
            EntryStore.StoredEntry entry = favEntry != null ? favEntry : activeEntry;
            ConnectionEntry2 connectionEntry = new ConnectionEntry2(key, entry.connection);
            connectionEntry.departureTime = entry.time;
            connectionEntry.addFlag(flags);
            return connectionEntry;
        }
        return null;
    }

    @Override
    public void remove2(@NonNull String key) {
        // remove in both stores
        favoriteStore.remove(key);
        // The active store only removes the key if it is its current connection.
        activeStore.remove(key);
    }

    @Override
    public void put(@NonNull CacheEntry<Connection> entry) {
        // ignore unknown entries
        if (!(entry instanceof ConnectionEntry)) {
            return;
        }
        ConnectionEntry entry2 = (ConnectionEntry) entry;
        // create stored entry
        EntryStore.StoredEntry stored = new EntryStore.StoredEntry(entry2.getKey(), entry2.getValue(), entry2.getDepartureTime(), null);
        // add to favorites or remove
        if (entry2.hasFlag(2)) {
            favoriteStore.save(stored);
        } else {
            favoriteStore.remove(entry2.getKey());
        }
        // add to active connections or remove
        if (entry2.hasFlag(1)) {
            activeStore.save(stored);
        } else {
            activeStore.remove(entry2.getKey());
        }
    }

}
