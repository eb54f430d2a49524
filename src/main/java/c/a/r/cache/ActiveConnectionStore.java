package c.a.r.cache;

import app.storage.EntryStore;
import app.core.sync.MarkerSync;
import app.hci.task.AppUtils;

import java.util.ArrayList;

/**
 * Store for managing the active connection.
 * The store keeps only one connection; saving a new one replaces the current one.
 */
public class ActiveConnectionStore extends EntryStore {

    /**
     * Singleton
     */
    public static ActiveConnectionStore activeInstance;

    public String currentKey;

    /**
     * Inits the store with the map with id storeKey
     *
     * @param storeKey id of the map
     */
    public ActiveConnectionStore(String storeKey) {
        super(storeKey);
        // Assumes keys() returns an ArrayList; the first stored key becomes the current one.
        ArrayList<String> keys = (ArrayList<String>) this.keys();
        if (keys.size() > 0) currentKey = keys.get(0);
    }

    @Override
    public boolean remove(String key) {
        // Only the current key can be removed; any other key returns false and stays.
        if (currentKey != null && currentKey.equals(key)) {
            boolean result = super.remove(key);
            if (result) {
                currentKey = null;
            }
            return result;
        }
        return false;
    }

    /**
     * Save the entry to the active connection. Swap the current
     *
     * @param entry new entry
     */
    @Override
    public void save(StoredEntry entry) {
        // remove current if exist
        if (this.currentKey != null) {
            // Removing the current entry first keeps at most one connection in this store.
            this.remove(currentKey);
        }
        super.save(entry);
        // notify marker sync
        if (AppUtils.isSyncEnabled()) {
            MarkerSync.instance.update(entry.connection, null);
        }
        // Set after saving, so a failing save leaves the key cleared.
        this.currentKey = entry.key;
    }
}
