/*
 * Builds the station table display settings. Two plain flags come from app config. Two live
 * preference values hold countdown and grouped mode, and their defaults come from a stored
 * two-character mode string, with config defaults as the fallback.
 */
package app.stationtable;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import app.main.AppConfig;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.ui.live.PreferenceLiveData;

public class StationTableSettings {

    public boolean isCountdownOn;
    public boolean isGroupedDepartures;
    public final MutableLiveData<Boolean> countdownMode, groupMode;

    /**
     * Re-reads the plain flags from app config: countdown is on and grouping is off when the keys
     * are absent.
     */
    public final void loadSettings() {
        isCountdownOn = AppConfig.instance.settings.getBoolean("STATIONTABLE_COUNTDOWN_SWITCH", true);
        isGroupedDepartures = AppConfig.instance.settings.getBoolean("GROUPED_DEPARTURES", false);
    }

    public StationTableSettings(Context context) {
        boolean isCountdown = AppConfig.instance.settings.getBoolean("COUNTDOWN_ON_BY_DEFAULT", false);
        String saved = ((PrefsStorage) StorageFactory.getStorage("stboardmodus")).prefs
                .getString("stboardmodus", null);
        // Strings shorter than two characters are ignored. For "24" the first digit is 2, so
        // countdown is on. A non-digit first character throws, and the catch keeps the config
        // default.
        if (saved != null && saved.length() >= 2) {
            try {
                isCountdown = Integer.parseInt(saved.substring(0, 1)) == 2;
            } catch (Exception e) { }
        }
        // The computed flag is only the default passed for the countdownMode key in the
        // stboardmodus preferences.
        countdownMode = PreferenceLiveData.ofBoolean(context.getSharedPreferences("stboardmodus", Context.MODE_PRIVATE),
                "countdownMode", isCountdown);
        boolean isGrouped = AppConfig.instance.settings.getBoolean("GROUPED_DEPARTURES_BY_DEFAULT", false);
        saved = ((PrefsStorage) StorageFactory.getStorage("stboardmodus")).prefs
                .getString("stboardmodus", null);
        if (saved != null && saved.length() >= 2) {
            try {
                // The second character selects grouping: for "24" the digit 4 turns it on, and any
                // other digit turns it off.
                isGrouped = Integer.parseInt(saved.substring(1, 2)) == 4;
            } catch (Exception e) { }
        }
        groupMode = PreferenceLiveData.ofBoolean(context.getSharedPreferences("stboardmodus", Context.MODE_PRIVATE),
                "groupMode", isGrouped);
        loadSettings();
    }

    /**
     * Keeps both modes in memory only, with no preferences behind them; the plain flags still come
     * from app config.
     */
    public StationTableSettings(boolean isCountdown, boolean isGrouped) {
        loadSettings();
        countdownMode = new MutableLiveData<>(isCountdown);
        groupMode = new MutableLiveData<>(isGrouped);
    }

}
