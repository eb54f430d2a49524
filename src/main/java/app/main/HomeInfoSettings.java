/*
 * Lazily created singleton holding user-level preferences in named preference stores: app
 * settings, home info and the online/offline mode store. It resolves the chosen theme, the saved
 * home address, and the offline, tracking and crash-reporting switches, with defaults read from
 * MainConfig.instance2's settings. The home address is stored as a name plus a type, and both are
 * needed to find the location in the favorite location store, so the two keys are written and
 * removed together.
 */
package app.main;

import android.content.Context;

import androidx.annotation.NonNull;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;

import c.a.r.cache.CacheEntry;
import c.a.r.cache.DataSource;
import c.a.r.cache.HistoryCaches;
import app.core.request.offline.LocationQueries;
import app.hci.task.AppUtils;
import com.app.home.HomeLocationSync;
import app.storage.PreferenceStore;
import app.storage.StorageFactory;

public class HomeInfoSettings {

    /**
     * Filled on the first getInstance call.
     */
    public static HomeInfoSettings instance;

    public boolean persistSortMode;
    public boolean persistSelectedGroup;
    public TalnolorDataTypes.ConnectionSortType connectionSortType;
    public final PreferenceStore appSettings, homeSettings, rmsSettings;
    public String themeName;


    public HomeInfoSettings() {
        homeSettings = StorageFactory.getStorage("HomeInfo");
        StorageFactory.getStorage("locale");
        rmsSettings = StorageFactory.getStorage("rmsonoffmode");
        appSettings = StorageFactory.getStorage("AppSettings");
        // Read once at construction, so later changes to these settings do not reach this
        // instance.
        persistSortMode = MainConfig.instance2.settings.getBoolean("OVERVIEW_PERSIST_SORT_MODE", true);
        persistSelectedGroup = MainConfig.instance2.settings.getBoolean("CONNECTION_GROUPS_PERSIST_SELECTED_GROUP", false);
    }


    public static HomeInfoSettings getInstance() {
        if (instance == null) {
            instance = new HomeInfoSettings();
        }
        return instance;
    }

    public Theme getTheme(@NonNull Context context) {
        // A stored theme is used only when THEME_MODE_AVAILABLE is set. Otherwise the resource
        // default theme id decides, and nothing is written to storage.
        String themeName = this.appSettings.getString("theme");
        if (themeName != null && MainConfig.instance2.settings.getBoolean("THEME_MODE_AVAILABLE", false)) {
            Theme foundTheme = this.findThemeByName(themeName);
            boolean isValidTheme = foundTheme != null;
            // A stored name matching none of LIGHT, DARK or SYSTEM is replaced by the default
            // theme, and that default is written back so the lookup succeeds next time.
            if (!isValidTheme) {
                foundTheme = this.findThemeByName(context.getResources().getString(R.string.haf_default_theme_id));
                themeName = foundTheme.toString();
                // save default theme for future usage
                this.appSettings.putString("theme", themeName);
            }
            return foundTheme;
        } else {
            return this.findThemeByName(context.getResources().getString(R.string.haf_default_theme_id));
        }
    }

    public Location getHomeAddress() {
        Location location = new Location(homeSettings.getString("home"));
        int type = 0;
        // Without a stored homeType, the favorites store is probed with types 1 to 4 in that order
        // and the first match wins; type stays 0 when none match. The result is persisted, so the
        // probing runs only once.
        if (!homeSettings.contains("homeType")) {
            // determine the type by looking the home up in the favorites
            String name = homeSettings.getString("home");
            Location search = new Location(name);
            DataSource<Location> store = HistoryCaches.getFavoriteLocationStore();

            search.setType(1);
            if (store.find(search) != null) {
                type = 1;
            } else {
                search.setType(2);
                if (store.find(search) != null) {
                    type = 2;
                } else {
                    search.setType(3);
                    if (store.find(search) != null) {
                        type = 3;
                    } else {
                        search.setType(4);
                        if (store.find(search) != null) {
                            type = 4;
                        }
                    }
                }
            }

            homeSettings.putString("homeType", String.valueOf(type));
        } else {
            // A stored type that fails to parse leaves type at 0.
            try {
                type = Integer.parseInt(homeSettings.getString("homeType"));
            } catch (Exception ignored) {
            }
        }
        location.setType(type);
        // Returns the favorite entry's location, or null when no favorite has this name and type.
        CacheEntry<Location> entry = HistoryCaches.getFavoriteLocationStore().find(location);
        return entry != null ? entry.getValue() : null;
    }

    public boolean isCrashlyticsEnabled() {
        // Only the exact string true enables it; an absent or any other value means off.
        return "true".equals(appSettings.getString("crashlytics"));
    }

    /**
        Returns whether or not offline mode is enabled.

     */
    public boolean isOfflineMode() {
        // A fixed OFFLINE or ONLINE search method decides directly. Otherwise a stored
        // rmsonoffmode of 1 turns offline mode on, except when offline data is enabled while
        // LocationQueries is not.
        if (MainConfig.instance2.getSearchMethod() == MainConfig.SearchMethod.OFFLINE) {
            return true;
        } else if (MainConfig.instance2.getSearchMethod() == MainConfig.SearchMethod.ONLINE) {
            return false;
        } else {
            String rmsOnOffModeOption = rmsSettings.getString("rmsonoffmode");
            return rmsOnOffModeOption != null && rmsOnOffModeOption.equals("1")
                    && !(MainConfig.instance2.isOfflineDataEnabled() && !LocationQueries.enabled);
        }
    }

    /**
     * Determines app-specific "tracking" setting
     */
    public boolean isTrackingEnabled() {
        String trackingValue = this.appSettings.getString("tracking");
        // Without a stored choice, TRACKING_ENABLED_DEFAULT decides and defaults to true. A stored
        // value counts as on only when it is exactly 1.
        if (trackingValue == null) {
            return MainConfig.instance2.settings.getBoolean("TRACKING_ENABLED_DEFAULT", true);
        }

        return "1".equals(trackingValue);
    }


    /**
     * The sort type is always kept in memory, but it is written as its enum name only when
     * persistSortMode is set.
     */
    public void setConnectionSortType(TalnolorDataTypes.ConnectionSortType type) {
        this.connectionSortType = type;

        if (this.persistSortMode) {
            this.appSettings.putString("connectionSortMode", type.name());
        }

    }

    public void setHomeAddress(Location loc) {
        // recordLocationVisit runs before the null check, so it also receives null when the home
        // is cleared.
        HistoryCaches.recordLocationVisit(loc);

        // Clearing removes both keys so that getHomeAddress cannot pair a stale type with a
        // missing name. With sync enabled, HomeLocationSync is told to clear the home as well.
        if (loc == null) {
            homeSettings.remove("home");
            homeSettings.remove("homeType");

            if (AppUtils.isSyncEnabled()) {
                HomeLocationSync sync = HomeLocationSync.instance;
                sync.clearHome(null);
            }
        } else {
            homeSettings.putString("home", loc.getName());
            homeSettings.putString("homeType", String.valueOf(loc.getType()));

            if (AppUtils.isSyncEnabled()) {
                HomeLocationSync sync = HomeLocationSync.instance;
                sync.updateHome(loc, null);
            }
        }

    }

    /**
     * Matches the enum constant name exactly and case-sensitively; returns null when nothing
     * matches.
     */
    public final Theme findThemeByName(String name) {
        for (Theme theme : Theme.values()) {
            if (theme.toString().equals(name)) {
                return theme;
            }
        }

        return null;
    }

    public enum Theme {
        LIGHT,
        DARK,
        SYSTEM
    }
}
