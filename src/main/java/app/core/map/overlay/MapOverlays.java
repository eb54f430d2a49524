package app.core.map.overlay;

import android.content.Context;

import app.storage.PrefsStorage;
import app.storage.StorageFactory;

/**
 * The user's map overlay choices (map mode and layers of the mobility map), kept in the
 * "mobilitymapsettings" store.
 */
public class MapOverlays {

    public static void clearOverlays(Context context) {
        PrefsStorage storage = (PrefsStorage) StorageFactory.getStorage("mobilitymapsettings");
        storage.clear2();
    }
}
