/*
 * Base configuration wrapping an AppSettings store: its final getters forward directly to the
 * store, while subclasses supply the via limits and the request options. Constructing any instance
 * overwrites the static instance field, so that field always refers to the config constructed
 * last.
 */
package app.main;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.main.config.AppSettings;

import de.talnolor.data.request.options.model.RequestOptionMap;

public abstract class AppConfigBase {
    public static AppConfigBase instance;
    public final AppSettings settings;

    public AppConfigBase(AppSettings appSettings) {
        instance = this;
        settings = appSettings;
    }

    public final boolean hasSetting(String key) {
        return settings.hasSetting(key);
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return settings.getBoolean(key, defaultValue);
    }

    @Nullable
    public final String getStringOrNull(String key) {
        return settings.getString(key, null);
    }

    public final String getString(String key, String defaultValue) {
        return settings.getString(key, defaultValue);
    }

    @NonNull
    public final String[] getStringArray(String key, String defaultValue) {
        return settings.getStringArray(key, defaultValue);
    }

    public abstract int getMaxAntiVias();
    @NonNull
    public abstract RequestOptionMap getRequestOptions();
    public abstract int getMaxVias();
}
