package app.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.json.JsonConnection;
import app.data.json.ParserProvider;
import app.data.model.Connection;
import app.data.model.DateTime;
import app.request.task.ConnectionListItem;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * A named store of connections, each kept under a key together with a time and the request it
 * came from. The entries live in the key/value storage of the same name (StorageFactory), one
 * JSON object each: the connection as JsonConnection writes it, the time and the serialized
 * request. Stores of the same name share their entries.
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

    public final String name;
    public final PreferenceStore storage;
    public final Gson gson = ParserProvider.getParser();

    public EntryStore(@NonNull String name) {
        this.name = name;
        this.storage = StorageFactory.getStorage(name);
    }

    @NonNull
    public List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (String key : storage.keys()) {
            keys.add(key);
        }
        return keys;
    }

    /**
     * @return the entry stored under the key, null when there is none
     */
    @Nullable
    public StoredEntry load(@NonNull String key) {
        String value = storage.getString(key);
        if (value == null) {
            return null;
        }
        JsonObject json = JsonParser.parseString(value).getAsJsonObject();
        JsonElement request = json.get("request");
        return new StoredEntry(key, new JsonConnection(json.getAsJsonObject("connection")),
                gson.fromJson(json.get("time"), DateTime.class),
                request == null || request.isJsonNull() ? null : ConnectionListItem.fromString(request.getAsString()));
    }

    /**
     * Saves the entry under its key, replacing an entry stored there before.
     */
    public void save(@NonNull StoredEntry entry) {
        JsonObject json = new JsonObject();
        // A connection read from storage keeps its stored form (its sections' location handles
        // read back only through their own type).
        json.add("connection", entry.connection instanceof JsonConnection ? ((JsonConnection) entry.connection).json : new JsonConnection(entry.connection).json);
        json.add("time", gson.toJsonTree(entry.time, DateTime.class));
        json.addProperty("request", entry.request != null ? entry.request.serialize() : null);
        storage.putString(entry.key, json.toString());
    }

    /**
     * @return true if an entry was stored under the key
     */
    public boolean remove(@NonNull String key) {
        boolean stored = storage.contains(key);
        storage.remove(key);
        return stored;
    }
}
