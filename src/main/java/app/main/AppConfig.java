/*
 * Reads app-wide feature switches and values from the inherited settings store, and each getter
 * falls back to a fixed default when its key is absent. Request options are built lazily: a base
 * raw resource is parsed with a ConfigParser, then resources named after the base plus a suffix
 * are merged into it, and the result is cached in a field. Connection group configuration comes
 * from EventCategoryProvider when SRVINFO_CONNECTION_GROUPS is set, otherwise from a raw resource,
 * and one of the two must succeed. getAppConfig and getHomeModules read the static sharedInstance,
 * which this class never assigns itself.
 */
package app.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations;
import de.talnolor.data.request.options.model.RequestOptionMap;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.request.task.ConnectionListItem;
import app.core.data.request.connection.ConnectionRequest;
import com.app.data.request.options.RequestOptionMapAdapter;
import c.a.r.stationtable.StationTableRequest;
import app.hci.task.AppUtils;
import app.hci.ServiceUrl;
import com.app.json.AdapterRegistryBuilder;
import com.app.json.ConfigException;
import com.app.json.ConfigParser;
import com.app.main.config.AppSettings;
import com.app.main.config.EventCategoryProvider;
import app.util.HafasUtils;

public class AppConfig extends MainConfig {

    /**
     * Static holder returned by getAppConfig. It keeps a Context, hence the lint suppression, and
     * stays null until some caller assigns it.
     */
    @SuppressLint("StaticFieldLeak")
    public static AppConfig sharedInstance;

    public Context context;
    /**
     * Cache for getRequestOptions; null means the map has not been built yet.
     */
    public RequestOptionMap requestOptions;

    public AppConfig(Context context, AppSettings settings) {
        super(settings);
        this.context = context;
    }

    public static AppConfig getAppConfig() {
        return sharedInstance;
    }

    @Override
    public boolean use24HourTime() {
        // The value AUTO defers to the device's 12/24-hour preference. Any other value, or a
        // missing key (empty default), is decided by the base class.
        if (this.settings.getString("12_HOURS_TIME", "").equals("AUTO")) {
            return DateFormat.is24HourFormat(context);
        }
        return super.use24HourTime();
    }
    public String getWhatsNewId() {
        return this.settings.getString("WHATS_NEW_ID", null);
    }

    public String getWhatsNewUrl() {
        // The <VERSION_NAME> placeholder is filled with the app's version name and the URL is then
        // resolved through ServiceUrl. If either value is empty, the raw setting is returned
        // unresolved, and it may be null.
        String url = this.settings.getString("WHATS_NEW_URL", null);
        String versionName = AppUtils.getVersionName(false);
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(versionName)) {
            url = url.replace("<VERSION_NAME>", versionName);
            url = ServiceUrl.resolveUrl(context, url);
        }

        return url;
    }

    /**
     * If changing options should update immediately without user interaction
     */
    public boolean shouldUpdateOptionsImmediately() {
        return this.settings.getBoolean("OPTIONS_UPDATE_IMMEDIATELY", false);
    }

    public boolean isOnlineWidgetsEnabled() {
        return this.settings.getBoolean("ONLINE_WIDGETS", false);
    }

    /**
     * Only connection and station-table requests have their own switch; any other query type
     * returns false.
     */
    public boolean shouldShowProductsDescription(ConnectionListItem query) {
        if (query instanceof ConnectionRequest) {
            return this.settings.getBoolean("ALWAYS_SHOW_CONNECTION_PRODUCTS_DESCRIPTION", false);
        }
        if (query instanceof StationTableRequest) {
            return this.settings.getBoolean("ALWAYS_SHOW_STATIONTABLE_PRODUCTS_DESCRIPTION", false);
        }
        return false;
    }

    /**
     * Merges the raw resource named baseName_suffix into baseOptions via putAll. getIdentifier
     * with a null type and package needs a fully qualified name, which is why getRequestOptions
     * passes the result of getResourceName. A missing resource yields id 0, and then nothing is
     * merged.
     */
    public final void mergeOptionsResource(RequestOptionMap baseOptions, String baseName, String suffix) {
        String name = baseName + "_" + suffix;
        Resources res = context.getResources();
        int id = res.getIdentifier(name, null, null);
        RequestOptionMap options = loadRequestOptions(id);
        if (options != null) {
            baseOptions.putAll(options);
        }
    }

    @Nullable
    public final RequestOptionMap loadRequestOptions(@RawRes int resId) {
        // Id 0 is what getIdentifier returns for a missing resource, so it means no options rather
        // than an error.
        if (resId == 0) {
            return null;
        }
        // Each call builds a fresh parser with the option-map adapter registered. Read or parse
        // failures are logged and returned as null, so callers must handle null.
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(resId))) {
            AdapterRegistryBuilder registryBuilder = new AdapterRegistryBuilder();
            registryBuilder.registerAdapter(RequestOptionMap.class, new RequestOptionMapAdapter(null));
            ConfigParser parser = registryBuilder.build();
            return parser.parse(reader, RequestOptionMap.class);
        } catch (IOException | ConfigException e) {
            Log.e("RequestOptions", "could not parse available options", e);
            return null;
        }
    }

    public boolean isRequestExpandingMap() {
        return this.settings.getBoolean("REQUEST_EXPANDING_MAP", false);
    }

    @Override
    @NonNull
    public RequestOptionMap getRequestOptions() {
        // Built only on the first call. Later calls return the cached map, including the empty
        // fallback, so a broken base resource is not parsed again.
        if (requestOptions == null) {
            RequestOptionMap baseOptions = loadRequestOptions(R.raw.haf_connection_options);
            if (baseOptions == null) {
                // prevent downstream callers from breaking
                requestOptions = new RequestOptionMap();
            } else {
                String baseName = context.getResources().getResourceName(R.raw.haf_connection_options);

                // Example: the components live and prod merge baseName_live, then baseName_prod,
                // and then the joined baseName_live_prod, each one applied over the result of the
                // earlier merges.
                String[] components = HafasUtils.splitAny("live-prod", "-");
                for (String component : components) {
                    mergeOptionsResource(baseOptions, baseName, component);
                }

                // now try all components combined
                if (components.length > 1) {
                    // live-prod -> live_prod
                    String joinedName = HafasUtils.joinStrings(components, "_");
                    mergeOptionsResource(baseOptions, baseName, joinedName);
                }

                baseOptions.optimize();
                requestOptions = baseOptions;
            }
        }

        return requestOptions;
    }

    @Override
    public int getMaxAntiVias() {
        // Anti-vias default to 0 and vias to 2 when the settings lack these keys.
        return this.settings.getInt("MAX_ANTI_VIAS", 0);
    }

    @Override
    public int getMaxVias() {
        return this.settings.getInt("MAX_VIAS", 2);
    }

    @NonNull
    @Override
    public ConnectionGroupConfigurations getConnectionGroupConfigurations() {
        ConnectionGroupConfigurations configurations = null;
        // With the flag on, the provider's groups are used. If the flag is off or the provider has
        // none, the raw resource is parsed instead and its default selection groups are set up.
        if (this.settings.getBoolean("SRVINFO_CONNECTION_GROUPS", false)) {
            configurations = EventCategoryProvider.getInstance().connectionGroups;
        }
        if (configurations == null) {
            try (InputStreamReader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.haf_connection_group_config))) {
                ConfigParser parser = new ConfigParser();
                configurations = parser.parse(reader, ConnectionGroupConfigurations.class);

                if (configurations != null) {
                  configurations.setupDefaultSelectionGroups();
                }
            } catch (IOException | ConfigException e) {
                // A read or parse failure counts the same as a missing resource and leads to the
                // exception below.
                configurations = null;
                Log.e("Cluster", "invalid or missing offline group configuration", e);
            }
        }

        // When both sources fail, the method throws rather than returning null, as its NonNull
        // contract requires.
        if (configurations == null) {
            throw new IllegalStateException("missing cluster configuration");
        }

        return configurations;
    }

    public String[] getHomeModules() {
        String[] mods = this.settings.getStringArray("HOME_MODULE", "");
        // On tablets, modules listed in HOME_MODULE_TABLET_BLACKLIST are dropped and the order is
        // kept. For example, modules A,B,C with blacklist B give A,C. The blacklist is read
        // through sharedInstance, not through this instance.
        if (AppUtils.isTablet) {
            // remove the blacklisted modules
            List<String> blacklist = Arrays.asList(AppConfig.sharedInstance.settings.getStringArray("HOME_MODULE_TABLET_BLACKLIST", ""));
            List<String> filteredMods = new ArrayList<>();
            for (String m : mods) {
                if (!blacklist.contains(m)) {
                    filteredMods.add(m);
                }
            }
            mods = filteredMods.toArray(new String[filteredMods.size()]);
        }
        return mods;
    }

    /**
     * Whether a station board may be asked for several stations at once.
     */
    public boolean isMultiDepartureEnabled() {
        return this.settings.getBoolean("MULTI_DEPARTURE", false);
    }

    /**
     * Whether the station board's options button opens a location chooser instead of the options
     * screen.
     */
    public boolean useLocationChooserForOptions() {
        return this.settings.getBoolean("REQUEST_OPTIONS_LOCATION_CHOOSER", false);
    }
}
