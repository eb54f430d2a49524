package app.storage;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * Stored values of one settings profile (e.g. the settings of one map configuration).
 * Placeholder for the storage layer's owner.
 */
public class ProfilePreferences {

    @NonNull
    public final SharedPreferences preferences;

    public ProfilePreferences(@NonNull SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
