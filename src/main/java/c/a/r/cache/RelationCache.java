/*
 * Extends the favorites request store with two optional extras per key: a route (URL plus ready
 * time) and relation bytes, held in its own relation_data and relation_rp stores. get rebuilds a
 * TypedEntry from the base entry plus these extras. put saves the base entry, then posts a second
 * task on the same handler that writes or deletes the extras after it.
 */
package c.a.r.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.DateTime;
import app.request.task.ConnectionListItem;
import app.core.data.request.relation.ReadyEntry;
import app.core.data.request.relation.RelationEntry;
import app.storage.PreferenceStore;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;

/**
 * Request store which additionally keeps the ready state and the relation data of an entry.
 */
public class RelationCache extends FavoriteStore {

    @Nullable
    @Override
    public CacheEntry get(@NonNull String key) {
        // A null base entry, from an unknown key or params that do not parse, makes the result
        // null.
        CacheEntry<ConnectionListItem> fav = super.get(key);
        TypedEntry valueEntry = null;
        if (fav != null) {
            valueEntry = new TypedEntry(fav.getKey(), fav.getValue());
            PrefsStorage data = (PrefsStorage) getFavoriteData();
            // The route is restored only when both the URL and READY_TIME keys exist.
            if (data.contains(key + "URL") && data.contains(key + "READY_TIME")) {
                String url = data.getString(key + "URL");
                DateTime readyTime = new DateTime();
                // READY_TIME holds getMillis() as a decimal string; a non-numeric value makes
                // parseLong throw.
                readyTime.setMillis(Long.parseLong(data.getString(key + "READY_TIME")));
                valueEntry.routeInfo = new ReadyEntry(fav.getValue(), url, readyTime);
                valueEntry.timeInfo = null;
            }
            // Relation bytes win: when present they replace any route just restored, so the entry
            // carries at most one of route or relation.
            if (data.contains(key + "RELATION")) {
                RelationEntry entry = new RelationEntry(fav.getValue());
                entry.bytes = data.getBytes(key + "RELATION");
                valueEntry.timeInfo = entry;
                valueEntry.routeInfo = null;
            }
        }
        return valueEntry;
    }

    @Override
    public void put(@NonNull final CacheEntry<ConnectionListItem> entry) {
        super.put(entry);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Only RouteEntry values carry route and relation data; other entry types leave
                // any stored extras untouched.
                if (!(entry instanceof RouteEntry)) {
                    return;
                }
                RouteEntry values = (RouteEntry) entry;
                String key = entry.getKey();
                // A null route or time deletes the matching keys, so the entry reads back without
                // it.
                if (values.getRoute() != null) {
                    ((PrefsStorage) getFavoriteData()).putString(key + "URL", values.getRoute().url);
                    ((PrefsStorage) getFavoriteData()).putString(key + "READY_TIME", "" + values.getRoute().readyTime.getMillis());
                } else {
                    ((PrefsStorage) getFavoriteData()).remove(key + "URL");
                    ((PrefsStorage) getFavoriteData()).remove(key + "READY_TIME");
                }
                if (values.getTime() != null) {
                    ((PrefsStorage) getFavoriteData()).putBytes(key + "RELATION", values.getTime().bytes);
                } else {
                    ((PrefsStorage) getFavoriteData()).remove(key + "RELATION");
                }
            }
        };
        ProductAvailabilityChecker.handler.post(task);
    }

    @NonNull
    @Override
    public PreferenceStore getFavoriteData() {
        // Overriding both store names makes the inherited get, put and remove2 use this cache's
        // own preference stores.
        return StorageFactory.getStorage("relation_data");
    }

    @NonNull
    @Override
    public PreferenceStore getFavoriteParams() {
        return StorageFactory.getStorage("relation_rp");
    }
}
