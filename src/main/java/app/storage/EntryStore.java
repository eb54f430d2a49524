package app.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Connection;
import app.data.model.DateTime;
import app.request.task.ConnectionListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named store of connections, each kept under a key together with a time and the request it
 * came from. Stores of the same name share their entries. The entries live as long as the app
 * process: the tree has a reader of stored connections (app.data.json.JsonConnection) but no
 * writer for that format, so they are not written to disk.
 */
public class EntryStore {

    /**
     * One stored connection.
     */
    public static class StoredEntry {
        public final String key;
        public final Connection connection;
        @Nullable
        public final DateTime time;
        @Nullable
        public final ConnectionListItem request;

        public StoredEntry(@NonNull String key, @NonNull Connection connection, @Nullable DateTime time, @Nullable ConnectionListItem request) {
            this.key = key;
            this.connection = connection;
            this.time = time;
            this.request = request;
        }
    }

    private static final Map<String, Map<String, StoredEntry>> STORES = new HashMap<>();

    public final String name;
    private final Map<String, StoredEntry> entries;

    public EntryStore(@NonNull String name) {
        this.name = name;
        synchronized (STORES) {
            Map<String, StoredEntry> map = STORES.get(name);
            if (map == null) {
                map = new LinkedHashMap<>();
                STORES.put(name, map);
            }
            this.entries = map;
        }
    }

    /**
     * The keys in the order the entries were saved.
     */
    @NonNull
    public List<String> keys() {
        synchronized (entries) {
            return new ArrayList<>(entries.keySet());
        }
    }

    @Nullable
    public StoredEntry load(@NonNull String key) {
        synchronized (entries) {
            return entries.get(key);
        }
    }

    /**
     * Saves the entry under its key, replacing an entry stored there before.
     */
    public void save(@NonNull StoredEntry entry) {
        synchronized (entries) {
            entries.put(entry.key, entry);
        }
    }

    /**
     * @return true if an entry was stored under the key
     */
    public boolean remove(@NonNull String key) {
        synchronized (entries) {
            return entries.remove(key) != null;
        }
    }
}
