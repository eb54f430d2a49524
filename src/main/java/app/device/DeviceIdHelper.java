package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.annotation.NonNull;

import app.storage.PrefsStorage;
import app.storage.StorageFactory;

import java.util.UUID;

/**
 * Returns the stored ID if one exists, so useAndroidId matters only on the first call; later calls
 * return the saved value.
 */
public class DeviceIdHelper {

    @NonNull
    public static String getDeviceId(@NonNull Context context, boolean useAndroidId) {
        PrefsStorage userdata = (PrefsStorage) StorageFactory.getStorage("userdatahelper");
        SharedPreferences prefs = userdata.prefs;
        if (prefs.contains("deviceID")) {
            return prefs.getString("deviceID", null);
        }

        // Get device/installation unique ID from Android
        String id = useAndroidId ?
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                : null;
        if ("9774d56d682e549c".equals(id)) {
            // Known invalid Android ID
            id = null;
        }
        if (id == null) {
            // No Android ID found, use random ID instead
            id = UUID.randomUUID().toString();
        }

        // Fix ID: keep letters and digits only, pad with '0' up to the fixed length
        StringBuilder idBuilder = new StringBuilder(MAX_ID_LENGTH);
        int pos = 0;
        // Skips non-alphanumerics and fills with '0' once the source runs out, so this always
        // ends. Example: a UUID starting "1b4e28ba-2c1f-" gives "1b4e28ba2c1f".
        for (int i = 0; i < MAX_ID_LENGTH; ++i) {
            char c;
            do {
                c = (pos < id.length() ? id.charAt(pos) : '0');
                ++pos;
            } while (Character.isLetterOrDigit(c) == false);
            idBuilder.append(c);
        }
        id = idBuilder.toString();

        // save and return
        prefs.edit().putString("deviceID", id).apply();
        return id;
    }

    private static final int MAX_ID_LENGTH = 12;

}
