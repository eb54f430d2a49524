package c.a.r.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.request.task.ConnectionListItem;
import app.core.data.request.connection.ConnectionRequest;
import app.storage.PreferenceStore;
import app.storage.StorageFactory;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.tracking.Webbug;

/**
 * A store for favorites of type {@link app.request.task.ConnectionListItem}.
 * Stores the request params in favoritenlist_reqp and timestamp and favorite flag in favoritenlist_data
 */
public class FavoriteStore implements KeyValueStorage<ConnectionListItem> {
    /**
     * Get all favorites ids stored in this preference.
     *
     * @return list of ids of {@link ConnectionListItem} converted to string
     */
    @Override
    public Iterable<String> keys() {
        // Only keys in the params store are listed; keys that exist only in the data store never
        // appear.
        return getFavoriteParams().keys();
    }

    /**
     * Get favorite with a given id.
     *
     * @param key which should be found
     * @return the request stored for this key
     */
    @Nullable
    @Override
    public CacheEntry<ConnectionListItem> get(@NonNull final String key) {
        String value = getFavoriteParams().getString(key);
        ConnectionListItem request = ConnectionListItem.fromString(value);
        // When fromString gives null, the key counts as absent.
        if (request == null) {
            return null;
        }
        // try to resolve locations in favorites
        if (request.location != null) {
            // Locations are replaced by matching location history entries; to and vias are
            // resolved only when from is set.
            request.location = resolveLocation(request.location);
            if (request instanceof ConnectionRequest) {
                ((ConnectionRequest) request).to = resolveLocation(((ConnectionRequest) request).to);
                // Assumes the via array holds at least getMaxVias() elements.
                for (int i = 0; i < MainConfig.instance.getMaxVias(); i++) {
                    ((ConnectionRequest) request).via[i] = resolveLocation(((ConnectionRequest) request).via[i]);
                }
            }
        }
        // Only the exact value "1" counts as favorite. A missing TIMESTAMP gives 0, and a
        // non-numeric one makes parseLong throw.
        PreferenceStore data = getFavoriteData();
        // search for favorite data
        boolean favorite = "1".equals(data.getString(key + "ISFAVORITE"));
        long timestamp = data.contains(key + "TIMESTAMP") ? Long.parseLong(data.getString(key + "TIMESTAMP")) : 0;
        SimpleEntry<ConnectionListItem> entry = new SimpleEntry<>(key, request);
        entry.timestamp = timestamp;
        entry.favorite = favorite;
        return entry;
    }

    /**
     * @param key key of the request that should be removed
     */
    @Override
    public void remove2(@NonNull final String key) {
        // Removal runs later on the handler, so a get right after remove can still return the
        // entry.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                PreferenceStore params = getFavoriteParams();
                PreferenceStore data = getFavoriteData();
                params.remove(key);
                data.remove(key + "TIMESTAMP");
                data.remove(key + "USAGELEVEL");
                data.remove(key + "ISFAVORITE");
            }
        };
        ProductAvailabilityChecker.handler.post(task);
    }

    /**
     * Save a request entry with its timestamp and favorite flag.
     *
     * @param entry the entry to save
     */
    @Override
    public void put(@NonNull final CacheEntry<ConnectionListItem> entry) {
        // Runs later on the handler; the value is serialized when the task runs, so changes made
        // to it before then are written too.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                PreferenceStore params = getFavoriteParams();
                PreferenceStore data = getFavoriteData();
                params.putString(entry.getKey(), entry.getValue().serialize());
                data.putString(entry.getKey() + "TIMESTAMP", String.valueOf(entry.getTimestamp()));
                String favOld = data.getString(entry.getKey() + "ISFAVORITE");
                if (entry.isFavorite()) {
                    // Tracking events fire only on a real change; a missing flag counts as
                    // unmarked, like "0".
                    if (favOld == null || favOld.equals("0")) {
                        Webbug.trackEvent("favorite-connection-marked");
                    }
                    data.putString(entry.getKey() + "ISFAVORITE", "1");
                } else {
                    if (favOld != null && !favOld.equals("0")) {
                        Webbug.trackEvent("favorite-connection-unmarked");
                    }
                    data.putString(entry.getKey() + "ISFAVORITE", "0");
                }
            }
        };
        ProductAvailabilityChecker.handler.post(task);
    }

    @NonNull
    public PreferenceStore getFavoriteData() {
        return StorageFactory.getStorage("favoritenlist_data");
    }

    /**
     * Get Favorite Store
     *
     * @return Return request params of favorites
     */
    @NonNull
    public PreferenceStore getFavoriteParams() {
        return StorageFactory.getStorage("favoritenlist_reqp");
    }

    public final Location resolveLocation(Location loc) {
        CacheEntry<Location> result = HistoryCaches.getLocationStore().find(loc);
        // Returns the given location unchanged when history has no match.
        return result != null ? result.getValue() : loc;
    }


}
