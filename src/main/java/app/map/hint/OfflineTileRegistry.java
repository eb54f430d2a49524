/*
 * Process-wide registry that maps a type key to offline support data and builds the on-disk tile
 * folder path for that type.
 */
package app.map.hint;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import de.talnolor.maps.pojo.OfflineSupport;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class OfflineTileRegistry {

    public static OfflineTileRegistry instance;

    public Map<String, OfflineSupport> offlineSupports = new HashMap<>();

    /**
     * Created on the first call and reused afterwards.
     */
    public static OfflineTileRegistry getInstance() {
        if (instance == null) {
            instance = new OfflineTileRegistry();
        }

        return instance;
    }

    public String getTilePath(@NonNull String type, @NonNull Context context) {
        // Returns null for an unknown type or when that type's base package is null or empty.
        if (!offlineSupports.containsKey(type) || TextUtils.isEmpty(offlineSupports.get(type).getBasePackage())) {
            return null;
        }

        // Path is the app's external tiles directory with the base package as a subfolder.
        return context.getExternalFilesDir("tiles") + File.separator + offlineSupports.get(type).getBasePackage();
    }
}
