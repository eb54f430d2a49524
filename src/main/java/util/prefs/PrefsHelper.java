package util.prefs;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * SharedPreferences shortcuts.
 */
public class PrefsHelper {

    /**
     * Writes the value in the background (apply); a read right after it in this process already
     * sees it.
     */
    public static void putString(@NonNull SharedPreferences prefs, @NonNull String key, @Nullable String value) {
        prefs.edit().putString(key, value).apply();
    }
}
