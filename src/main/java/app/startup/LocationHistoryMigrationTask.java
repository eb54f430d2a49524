/*
 * Startup task that, when enabled and the location history store is backed by LocationStorage,
 * copies favorite location ids into an empty history and updates history data when the configured
 * version differs from the stored one. It then removes the favorite ids and reloads the cache. The
 * stored version is written only when online, just before the update, so an offline start leaves
 * it unchanged and the check repeats next time. It always completes by passing a new
 * HistorySyncTask to complete.
 */
package app.startup;

import androidx.annotation.Nullable;

import c.a.r.cache.AbstractCache;
import c.a.r.cache.HistoryCaches;
import c.a.r.cache.LocationStorage;
import app.core.location.LocationHistoryHelper;
import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;
import app.storage.PreferenceStore;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.hci.task.AppUtils;

import de.talnolor.app.MainConfig;

import java.util.HashSet;

public class LocationHistoryMigrationTask extends BaseTask {

    public boolean migrationEnabled;

    public LocationHistoryMigrationTask(@Nullable TaskCallback callback, boolean migrationEnabled) {
        super(TaskPriority.HISTORY_MIGRATION, callback);
        this.migrationEnabled = migrationEnabled;
    }

    @Override
    public void run() {
        if (migrationEnabled){
            AbstractCache cache = HistoryCaches.getLocationStore();
            if (cache.storage instanceof LocationStorage){
                LocationStorage locationStorage = (LocationStorage) cache.storage;
                PreferenceStore favoriteStore = StorageFactory.getStorage("favoritenloc");

                // copy the favorite ids into an empty location history
                if (locationStorage.mapStorage.size() == 0){
                    for (String key : (HashSet<String>) (HashSet) ((PrefsStorage) favoriteStore).keys()){
                        locationStorage.mapStorage.putString(key, "");
                    }
                }

                PreferenceStore firstStartStore = StorageFactory.getStorage("firststart");
                // When the setting is missing, the configured version is "1".
                String v = MainConfig.instance.settings.getString("LOCATION_HISTORY_VERSION", "1");
                PrefsStorage firstStartPrefs = (PrefsStorage) firstStartStore;

                // if the location history version changes we want to perform an update.
                if (!firstStartPrefs.prefs.contains("LOC_HISTORY_DATA_VERSION") ||
                        !firstStartPrefs.prefs.getString("LOC_HISTORY_DATA_VERSION", null).equals(v)) {
                    if (AppUtils.isOnline()){
                        firstStartPrefs.prefs.edit().putString("LOC_HISTORY_DATA_VERSION", v).apply();
                        LocationHistoryHelper.updateHistory();
                    }
                }

                // no more favorite ids after migration needed
                ((PrefsStorage) favoriteStore).clear2();

                // after we performed migration or an update we need to reload the cache
                // since it could have changed.
                cache.reload();
            }
        }
        complete(new HistorySyncTask(null));
    }
}
