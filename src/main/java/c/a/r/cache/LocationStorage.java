/*
 * Persists location entries in three preference stores that share one key: the serialized
 * location, its timestamp as text, and a marker whose presence means favorite. get reads directly,
 * while put and remove2 post their work to ProductAvailabilityChecker.handler. A get straight
 * after a write may therefore still see the old data. When sync is enabled, writes also save or
 * remove the favorite through FavoriteSync. If MAX_TMPLOC is positive, temporary locations are
 * held in a ring buffer of keys in a separate store.
 */
package c.a.r.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.storage.PreferenceStore;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.core.sync.FavoriteSync;
import app.hci.task.AppUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.tracking.Webbug;

import helpers.text.support.outline.TextHelper;

public class LocationStorage implements KeyValueStorage<Location> {
    public final PreferenceStore stationList;
    public final PreferenceStore stationTime;
    public final PreferenceStore mapStorage;

    public LocationStorage() {
        mapStorage = StorageFactory.getStorage("mapStorage");
        stationList = StorageFactory.getStorage("bhflist");
        stationTime = StorageFactory.getStorage("bhftime");
    }

    @Override
    public Iterable<String> keys() {
        return stationList.keys();
    }

    @Nullable
    @Override
    public CacheEntry<Location> get(@NonNull String key) {
        Location location = Location.createLocation(stationList.getString(key));

        // Unparsable data or an empty name yields null, which AbstractCache.reload then removes
        // from storage.
        if (location == null || location.getName().isEmpty()) {
            return null;
        }

        long timeStamp = 0;
        // A missing or non-numeric timestamp leaves the value at 0.
        if (stationTime.contains(key)) {
            try {
                timeStamp = Long.parseLong(stationTime.getString(key));
            } catch (NumberFormatException ignored) {

            }
        }

        // Only the marker's presence counts. Its stored value is the empty string written by put.
        boolean favorite = mapStorage.contains(key);

        SimpleEntry<Location> entry = new SimpleEntry<>(key, location);
        entry.timestamp = timeStamp;
        entry.favorite = favorite;

        return entry;
    }

    @Override
    public void remove2(@NonNull String key) {
        Runnable remove_task = new Runnable() {
            @Override
            public void run() {
                stationList.remove(key);
                stationTime.remove(key);
                mapStorage.remove(key);

                // Sync removal runs only when sync is enabled and a FavoriteSync instance exists.
                if (AppUtils.isSyncEnabled()) {
                    FavoriteSync stationCaches = FavoriteSync.instance;
                    if (stationCaches != null) {
                        stationCaches.removeFavorite(key, null);
                    }
                }
            }
        };

        ProductAvailabilityChecker.handler.post(remove_task);
    }

    @Override
    public void put(@NonNull final CacheEntry<Location> entry) {
        Runnable m_location_task = new Runnable() {
            @Override
            public void run() {
                Location l = entry.getValue();

                // Read on each write; the default of 0 disables the ring buffer.
                int max = MainConfig.instance.settings.getInt("MAX_TMPLOC", 0);
                if (max > 0 && l.isTemporary()) {
                    // Temporary locations are kept in a ring buffer of max slots.
                    PrefsStorage choices = (PrefsStorage) StorageFactory.getStorage("temploc");
                    String cntStr = choices.prefs.getString("counter", null);
                    int cnt = cntStr != null ? Integer.parseInt(cntStr) : 0;
                    // The slot index is the stored counter modulo max. Example with max 3 and
                    // counter "2": the previous key in slot 2 is evicted unless it is a favorite,
                    // slot 2 gets the new key, and the counter becomes "0".
                    int nexti = cnt % max;
                    String old_key = choices.getString("" + nexti);
                    // Favorites keep their stored location even when their slot is reused.
                    if (old_key != null && !mapStorage.contains(old_key)) {
                        stationList.remove(old_key);
                        stationTime.remove(old_key);
                    }
                    // The slot is overwritten with the new key; the location stored under the
                    // slot's previous key is removed from bhflist unless it is a favorite.
                    choices.putString(TextHelper.concatInt("", nexti), l.getHistoryKey());
                    // The counter is stored already reduced, so it stays within 0 to max - 1.
                    cnt = (nexti + 1) % max;
                    cntStr = TextHelper.concatInt("", cnt);
                    TextHelper.putPreferenceString(choices.prefs, "counter", cntStr);
                }

                // The location and timestamp are stored under the location's history key, while
                // the favorite marker and sync use entry.getKey. The two match for entries built
                // through LocationHistory.keyOf.
                stationList.putString(l.getHistoryKey(), l.getLocationAsString());
                stationTime.putString(l.getHistoryKey(), String.valueOf(entry.getTimestamp()));
                if (entry.isFavorite()) {
                    // Tracking events fire only when the stored favorite state actually changes.
                    if (!mapStorage.contains(entry.getKey())) {
                        Webbug.trackEvent("favorite-location-marked");
                    }
                    mapStorage.putString(entry.getKey(), "");
                } else {
                    if (mapStorage.contains(entry.getKey())) {
                        Webbug.trackEvent("favorite-location-unmarked");
                    }
                    mapStorage.remove(entry.getKey());
                }

                // Non-favorites are removed from sync on every put, not only when they are
                // unfavorited.
                if (AppUtils.isSyncEnabled()) {
                    FavoriteSync stationCaches = FavoriteSync.instance;
                    if (stationCaches != null) {
                        if (entry.isFavorite()) {
                            stationCaches.saveFavorite(entry, null);
                        } else {
                            stationCaches.removeFavorite(entry.getKey(), null);
                        }
                    }
                }
            }
        };

        ProductAvailabilityChecker.handler.post(m_location_task);
    }
}
