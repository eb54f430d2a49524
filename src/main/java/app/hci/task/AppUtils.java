/*
 * Collects app-wide static helpers. At their core, they read HCI server, authentication, client
 * and flag settings from MainConfig and bundle them into request config objects; each config
 * builder goes through getHciAuthConfig, getHciConfigFlags and getHciClientConfig, which throw
 * IllegalArgumentException when a required setting is absent. The same class builds push
 * subscriptions, either as ActivePushSubscription objects or as JsonPushSubscription bodies
 * assembled from JSON templates, and keeps push channels in an SQLite table and in preferences. It
 * also chooses and performs tariff actions, schedules and cancels checkout reminders, and renders
 * the open-source license list, alongside small platform utilities. Shared state lives in static
 * fields: the lazily parsed connection option handlers, the lazily chosen profile storage, the
 * request id counter and a set of feature flags.
 */
package app.hci.task;

import android.annotation.SuppressLint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import androidx.core.os.LocaleListCompat;
import java.util.LinkedHashMap;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.tariff.TariffClickHandler;
import app.tariff.TariffListFragment;
import app.tariff.TariffListScreen;
import app.tariff.TariffOverviewFragment;
import app.tariff.TariffTicketFragment;
import app.tariff.TariffViewModel;
import app.tariff.filters.TariffFilterState;
import app.tariff.TariffBuilder.TariffResult;
import app.hci.RequestParams;
import app.hci.ServiceUrl;
import app.license.License;
import app.license.LicenseEntry;
import app.data.model.ActivePushSubscription;
import app.data.model.Connection;
import app.data.model.DateTime;
import app.data.model.ExternalContent;
import app.data.model.Journey;
import app.data.PushChannel;
import app.data.PushSubscription;
import app.data.model.StoredChannel;
import app.data.model.Tariff2;
import app.data.model.TariffAction;
import app.data.model.TariffActionType;
import app.data.model.TypedValue2;
import c.a.r.cache.ConnectionEntry;
import c.a.r.cache.HistoryCaches;
import c.a.r.cache.CacheEntry;
import c.a.r.cache.DataSource;
import app.data.json.JsonPushChannel;
import app.core.data.request.connection.ConnectionRequest;
import app.data.subscription.JsonPushSubscription;
import app.ui.BaseFragment;
import app.ui.BaseFragment2;
import app.main.AppConfig;
import app.main.ConnectionStackNavigator;
import app.main.ScreenHost;
import app.util.HafasUtils;
import app.util.TicketLibrary;
import app.storage.PreferenceStore;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.profile.CloudProfileStorage;
import app.profile.JsonProfileSerializer;
import app.profile.LocalProfileStorage;
import app.profile.Profile;
import app.profile.ProfileStorage;
import app.push.task.CloudReminderPresenter;
import app.push.task.LocalReminderPresenter;
import app.push.task.PushSyncTask;
import app.push.notification.ReminderReceiver;
import push.storage.PushDatabaseHelper;
import platform.location.PlatformKitLoader;
import location.sensor.LocationLoader;
import app.location.provider.LocationServiceFactory;
import app.core.hci.request.LocationRequestFactory;
import app.request.config.BasicHciConfig;
import app.request.config.DefaultHciConfig;
import app.request.config.FullHciConfig;
import app.request.config.HciClient;
import app.request.config.LightHciConfig;
import app.request.config.RemoteHciConfig;
import app.common.AndroidUtils;
import app.device.DeviceIdHelper;
import app.connection.display.AuthConfig;
import app.connection.display.ClientInfo;
import app.common.ConfigFlags;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.TariffProductData;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.main.TalnolorApp;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.tariff.TariffUpdateTask;
import de.talnolor.tariff.filters.config.TariffFilter;
import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.tracking.Webbug;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every member is static, so callers use the class directly and all of them share its fields
 * process-wide.
 */
public class AppUtils {

    /**
     * Filled by loadConnectionOptions on its first successful parse. It stays null when parsing
     * fails, so each later call tries again.
     */
    @Nullable
    public static Map<String, HciOptionHandler> connectionOptionHandlers;

    /**
     * Chosen once by getProfileStorage and then reused. Assigning it directly replaces the choice
     * for every later caller.
     */
    public static ProfileStorage profileStorage;

    /**
     * Only HCI_AUTH_TYPE is required, and its absence throws before anything is read. The aid,
     * password and user fall back to null when they are not set.
     */
    @NonNull
    public static AuthConfig getHciAuthConfig() {
        AuthConfig authConfig = new AuthConfig();
        if (!MainConfig.instance.settings.hasSetting("HCI_AUTH_TYPE")) {
            throw new IllegalArgumentException("missing configuration for: HCI_AUTH_TYPE");
        }
        authConfig.type = MainConfig.instance.settings.getString("HCI_AUTH_TYPE", "AID");
        authConfig.aid = MainConfig.instance.settings.getString("HCI_AUTH_AID", null);
        authConfig.password = MainConfig.instance.settings.getString("HCI_AUTH_PW", null);
        authConfig.user = MainConfig.instance.settings.getString("HCI_AUTH_USER", null);
        return authConfig;
    }

    /**
     * Returns null unless HCI_EXT is present, so the result can go straight into
     * ConfigFlags.hciExtension.
     */
    public static String getHciExtension() {
        return isHciExtensionEnabled() ? MainConfig.instance.settings.getString("HCI_EXT", null) : null;
    }

    public static boolean isHciExtensionEnabled() {
        return MainConfig.instance.settings.hasSetting("HCI_EXT");
    }

    /**
     * Both URL_HCI_SERVER and URL_HCI_DOCUMENT are required. If either one is missing, the call
     * throws instead of building a ServiceUrl with a null part.
     */
    @NonNull
    public static ServiceUrl getHciServerConfig() {
        if (!MainConfig.instance.settings.hasSetting("URL_HCI_SERVER") || !MainConfig.instance.settings.hasSetting("URL_HCI_DOCUMENT")) {
            throw new IllegalArgumentException("missing configuration for: URL_HCI_SERVER or URL_HCI_DOCUMENT");
        }
        return new ServiceUrl(MainConfig.instance.settings.getString("URL_HCI_SERVER", null), MainConfig.instance.settings.getString("URL_HCI_DOCUMENT", null));
    }

    /**
     * Upper-cases HCI_VALIDATION with Locale.US before looking it up in AuthMode.byCode, so
     * lower-case and upper-case spellings map alike. An absent setting, an unknown code and any
     * exception during the lookup all end in NONE. The exception thrown for an unknown code is
     * caught by the surrounding block.
     */
    @NonNull
    public static app.hci.task.HciClient.AuthMode getHciValidationMode() {
        if (MainConfig.instance.settings.hasSetting("HCI_VALIDATION")) {
            try {
                String hciValidation = MainConfig.instance.settings.getString("HCI_VALIDATION", "").toUpperCase(Locale.US);
                app.hci.task.HciClient.AuthMode mode = app.hci.task.HciClient.AuthMode.byCode.get(hciValidation);
                if (mode != null) {
                    return mode;
                } else {
                    throw new IllegalArgumentException(hciValidation);
                }
            } catch (Exception e) {
                //ignore
            }
        }
        // Reached when the setting is absent or when the lookup failed for any reason.
        return app.hci.task.HciClient.AuthMode.NONE;
    }

    /**
     * Only the CHECKSUM and MICMAC modes use a checksum, and for them HCI_CHECKSUM becomes
     * mandatory, so its absence throws. For every other mode, null comes back without the setting
     * being read.
     */
    @Nullable
    public static String getHciChecksum() {
        if (getHciValidationMode() != app.hci.task.HciClient.AuthMode.CHECKSUM && getHciValidationMode() != app.hci.task.HciClient.AuthMode.MICMAC) {
            return null;
        }
        if (!MainConfig.instance.settings.hasSetting("HCI_CHECKSUM")) {
            throw new IllegalArgumentException("missing configuration for: HCI_CHECKSUM");
        }
        return MainConfig.instance.settings.getString("HCI_CHECKSUM", null);
    }

    /**
     * Fills the client id, name, language, device id, app version and screen size. HCI_CLIENT_ID
     * is mandatory, HCI_CLIENT_NAME falls back to AndroidUtils.getDefaultClientName, and
     * HCI_CLIENT_L is copied only when present. Each call also switches analytics on as a side
     * effect.
     */
    @NonNull
    public static ClientInfo getHciClientConfig(@NonNull Context context) {
        ClientInfo result = new ClientInfo();
        if (!MainConfig.instance.settings.hasSetting("HCI_CLIENT_ID")) {
            throw new IllegalArgumentException("missing configuration for: HCI_CLIENT_ID");
        }
        result.clientId = MainConfig.instance.settings.getString("HCI_CLIENT_ID", null);
        if (MainConfig.instance.settings.getString("HCI_CLIENT_NAME", null) != null) {
            result.clientName = MainConfig.instance.settings.getString("HCI_CLIENT_NAME", null);
        } else {
            result.clientName = AndroidUtils.getDefaultClientName();
        }
        if (MainConfig.instance.settings.hasSetting("HCI_CLIENT_L")) {
            if (!MainConfig.instance.settings.hasSetting("HCI_CLIENT_ID")) {
                throw new IllegalArgumentException("missing configuration for: HCI_CLIENT_L");
            }
            result.clientLanguage = MainConfig.instance.settings.getString("HCI_CLIENT_L", null);
        }
        result.deviceId = DeviceIdHelper.getDeviceId(context, true);
        result.appVersion = AndroidUtils.getAppVersion();
        AndroidUtils.setAnalyticsEnabled(true);
        // Screen size is optional. Any failure while getting the window manager or the display
        // leaves screenSize unset instead of failing the whole config.
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            result.screenSize = size;
        } catch (Exception ignore) {
        }
        return result;
    }

    /**
     * Eco defaults to off, while plst, poly, tariff and GIS description default to on. Each flag
     * is read on its own, so a setting can flip just one of them.
     */
    @NonNull
    public static ConfigFlags getHciConfigFlags() {
        ConfigFlags configFlags = new ConfigFlags();
        configFlags.ecoEnabled =
                MainConfig.instance.settings.getBoolean("HCI_CONFIG_ECO_ENABLED", false)
        ;
        configFlags.plstEnabled =
                MainConfig.instance.settings.getBoolean("HCI_CONFIG_PLST_ENABLED", true)
        ;
        configFlags.polyEnabled =
                MainConfig.instance.settings.getBoolean("HCI_CONFIG_POLY_ENABLED", true)
        ;
        configFlags.tariffEnabled =
                MainConfig.instance.settings.getBoolean("HCI_CONFIG_TARIFF_ENABLED", true)
        ;
        configFlags.gisDescriptionEnabled =
                MainConfig.instance.settings.getBoolean("HCI_CONFIG_GIS_DESCRIPTION_ENABLED", true)
        ;
        configFlags.hciExtension = getHciExtension();
        return configFlags;
    }

    /**
     * Unlike the other builders, this one also passes the context and the resource package name of
     * haf_app_name, as reported by the given context's resources.
     */
    @NonNull
    public static HciClient createMapConfig(@NonNull Context context) {
        Resources res = context.getResources();
        String pkg = res.getResourcePackageName(R.string.haf_app_name);
        return new HciClient(getHciVersion(), res.getString(R.string.haf_config_language_key3), getHciAuthConfig(), getHciConfigFlags(), getHciClientConfig(context), context, pkg);
    }


    /**
     * Adds the parsed connection option handlers, which are null when the raw resource could not
     * be read or parsed.
     */
    @NonNull
    public static FullHciConfig createFullConfig(@NonNull Context context) {
        Resources res = context.getResources();
        return new FullHciConfig(getHciVersion(), res.getString(R.string.haf_config_language_key3), getHciAuthConfig(), getHciConfigFlags(), getHciClientConfig(context), loadConnectionOptions(context));
    }

    /**
     * Each call builds a fresh config from the current settings, so settings changed since the
     * last call are picked up.
     */
    @NonNull
    public static BasicHciConfig createBasicConfig(@NonNull Context context) {
        Resources res = context.getResources();
        return new BasicHciConfig(getHciVersion(), res.getString(R.string.haf_config_language_key3), getHciAuthConfig(), getHciConfigFlags(), getHciClientConfig(context));
    }

    @NonNull
    /**
     * The builder and parser of location searches by name or around a point.
     */
    public static LocationRequestFactory getLocationRequestFactory(@NonNull Context context) {
        // The factory gets a new basic config each time, and so uses the settings and client data
        // current at this call.
        return new LocationRequestFactory(createBasicConfig(context));
    }

    /**
     * Takes the same inputs as createBasicConfig; only the resulting config type differs.
     */
    public static LightHciConfig createLightConfig(@NonNull Context context) {
        Resources res = context.getResources();
        return new LightHciConfig(getHciVersion(), res.getString(R.string.haf_config_language_key3), getHciAuthConfig(), getHciConfigFlags(), getHciClientConfig(context));
    }

    /**
     * Takes the same inputs as the basic config, plus a trailing null argument for
     * RemoteHciConfig.
     */
    @NonNull
    public static RemoteHciConfig createRemoteConfig(@NonNull Context context) {
        Resources res = context.getResources();
        return new RemoteHciConfig(getHciVersion(), res.getString(R.string.haf_config_language_key3), getHciAuthConfig(), getHciConfigFlags(), getHciClientConfig(context), null);
    }

    /**
     * Combines the basic inputs with the connection option handlers, as createFullConfig does, and
     * adds a trailing null argument.
     */
    @NonNull
    public static DefaultHciConfig createDefaultConfig(@NonNull Context context) {
        Resources res = context.getResources();
        return new DefaultHciConfig(getHciVersion(), res.getString(R.string.haf_config_language_key3), getHciAuthConfig(), getHciConfigFlags(), getHciClientConfig(context), loadConnectionOptions(context), null);
    }

    /**
     * Ensures that the hci connection options are parsed once.
     *
     * @param context to use to load resources etc.
     * @return the parsed options
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static Map<String, HciOptionHandler> loadConnectionOptions(@NonNull Context context) {
        // Parses only while the cache is empty. After a failed parse the field stays null, and
        // later calls read the resource again.
        if (connectionOptionHandlers == null) {
            JsonMapperFactory base = new JsonMapperFactory(MainConfig.instance2.getJsonConfig());
            try {
                // try-with-resources closes the reader, and the raw resource stream inside it,
                // whether parsing succeeds or throws.
                try (Reader raw = new InputStreamReader(context.getResources().openRawResource(R.raw.haf_hci_connection_options))) {
                    // OptionHandlerMapType supplies the generic map type, so Gson builds a map of
                    // handlers from the same JsonMapperFactory configuration.
                    Type type = new OptionHandlerMapType(base).type;
                    com.google.gson.Gson mapper = base.mapper;
                    com.google.gson.stream.JsonReader jsonReader = new com.google.gson.stream.JsonReader(raw);
                    Object parsed = mapper.fromJson(jsonReader, type);
                    // Content after the top-level value, such as a second object, is rejected, so
                    // a document that was only partly read is not taken as valid.
                    if (jsonReader.peek() != com.google.gson.stream.JsonToken.END_DOCUMENT) throw new com.google.gson.JsonSyntaxException("JSON document was not fully consumed.");
                    connectionOptionHandlers = (Map<String, HciOptionHandler>) parsed;
                }
            } catch (IOException | com.google.gson.JsonSyntaxException e) {
                // Read and syntax errors are only logged, and the method then returns the
                // still-null field, so callers must cope with null.
                Log.e("RequestOptions", "could not parse hci option handler", e);
            }
        }
        return connectionOptionHandlers;
    }

    public static CharSequence getTariffFilterLabel(Context context, TariffFilter tariffFilter) {
        // The resource name is haf_tariff_filter_label_ plus the category, lower-cased, with the
        // raw category as the default. For example, category ZONE looks up
        // haf_tariff_filter_label_zone. From API 24 on, the legacy mode flag is passed to
        // fromHtml, because the one-argument form is deprecated there.
        String name = HafasUtils.getStringByNameOrDefault(context, String.format("haf_tariff_filter_label_%s", tariffFilter.category).toLowerCase(), tariffFilter.category);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Html.fromHtml(name, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(name);
    }

    /**
     * Builds one label per option, in the order of tariffFilter.options. Each label is looked up
     * under haf_tariff_filter_option_label_<category>_<option>, lower-cased, with the option text
     * as the default. For example, category ZONE and option A give
     * haf_tariff_filter_option_label_zone_a. The HTML handling matches getTariffFilterLabel.
     */
    public static CharSequence[] getTariffFilterOptionLabels(Context context, TariffFilter tariffFilter) {
        CharSequence[] charSequences = new CharSequence[tariffFilter.options.size()];
        List<String> options = tariffFilter.options;
        for (int i = 0; i < options.size(); i++) {
            String opt = options.get(i);
            String optString = HafasUtils.getStringByNameOrDefault(context,
                    String.format("haf_tariff_filter_option_label_%s_%s", tariffFilter.category, opt).toLowerCase(), opt);
            charSequences[i] = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ?
                    Html.fromHtml(optString, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(optString);
        }
        return charSequences;
    }

    /**
     * Builds a subscription for one concrete connection. The request config comes from the
     * argument, or from the history caches when loadRequestConfig allows it; without one, the
     * method returns null. The request is pinned to the connection's departure date and time. The
     * result is then finished with the resource defaults for lead time, delay and the connection
     * monitor flags.
     */
    @Nullable
    public static PushSubscription createConnectionSubscription(Context context, Connection connection, ConnectionRequest subscriptionConfig, boolean loadRequestConfig) {
        if (subscriptionConfig == null && loadRequestConfig) {
            subscriptionConfig = findSubscriptionConfig(connection);
        }

        if (subscriptionConfig == null) {
            return null;
        }

        // The changes below go to a new ConnectionRequest built from the config, not to the passed
        // or cached config object itself.
        ConnectionRequest copy = new ConnectionRequest(subscriptionConfig);
        copy.active = true;
        copy.setTime(DateTime.of(connection.getPlace().getDate(), connection.getDepartureStop().getDepartureTime()), false);

        // Interval zero here, whereas createPushSubscription takes PUSH_DEFAULT_INTERVALL_MINUTES.
        copy.intervalMinutes = 0;

        PushSubscription config;
        // With HCI push enabled, the subscription is an object holding the request, the connection
        // and the channel ids registered for the current push user.
        if (AppConfig.sharedInstance.isPushHciEnabled()) {
            ActivePushSubscription activePushSubscription = new ActivePushSubscription(null);
            config = activePushSubscription;
            activePushSubscription.request = copy;
            activePushSubscription.connection = connection;
            activePushSubscription.state = "ACTIVE";
            activePushSubscription.channelIds = getRegisteredChannelIds(context);
        } else {
            // Otherwise the JSON body is assembled from templates in the haf_json resources:
            // SUBSCRIPTION is the envelope, CONNECTION holds the connection, and CONNSECTION is
            // parsed once for each journey section.
            Hashtable<String, String> json = AndroidUtils.loadJsonResources(context, "haf_json");
            String jsonString = json.get("SUBSCRIPTION");
            String jsonConn = json.get("CONNECTION");
            String jsonConnSection = json.get("CONNSECTION");
            String subscriptionJson;
            try {
                // subscription section
                JSONObject jsonObj = (JSONObject) new JSONTokener(jsonString).nextValue();
                JSONObject subscription = jsonObj.getJSONObject("subscription");

                // connection incl. sections section
                JSONArray sections = new JSONArray();
                // Visits indices 0 to getTransferCount() minus one and keeps only the sections
                // that are Journey instances; other kinds of section add nothing.
                for (int i = 0; i < connection.getTransferCount(); i++) {
                    if (connection.getSection(i) instanceof Journey) {
                        Journey journey = (Journey) connection.getSection(i);
                        JSONObject section = (JSONObject) new JSONTokener(jsonConnSection).nextValue();
                        String c = journey.getNumber();
                        // An empty or missing journey number is replaced by the placeholder xxx,
                        // so the c field is never empty.
                        if (c == null || c.length() == 0) {
                            c = "xxx";
                        }
                        section.put("c", c);
                        section.put("tna", journey.getName());

                        String dn = journey.getShortName();
                        // The display number falls back from the short name to the line to the
                        // name. For example, an empty short name and line S1 give nr S1.
                        if ("".equals(dn) || dn == null) {
                            dn = journey.getLine();
                        }
                        if ("".equals(dn) || dn == null) {
                            dn = journey.getName();
                        }
                        section.put("nr", dn);

                        section.put("ss", journey.getDepartureStop().getLocation().getStationNumber());
                        section.put("ssName", journey.getDepartureStop().getLocation().getName());
                        // Section times combine the connection's date with the stop time and are
                        // written by format(true). The arrival below uses the same connection
                        // date.
                        DateTime stdt = DateTime.of(connection.getPlace().getDate(), journey.getDepartureStop().getDepartureTime());
                        section.put("st", stdt.format(true));

                        section.put("ds", journey.getArrivalStop().getLocation().getStationNumber());
                        section.put("dsName", journey.getArrivalStop().getLocation().getName());
                        DateTime dtdt = DateTime.of(connection.getPlace().getDate(), journey.getArrivalStop().getArrivalTime());
                        section.put("dt", dtdt.format(true));

                        sections.put(section);
                    }
                }
                JSONObject jsonObjConn = (JSONObject) new JSONTokener(jsonConn).nextValue();
                subscription.put("connection", jsonObjConn);
                // accumulate stores the sections array under consections when the template lacks
                // that key, and merges it with the existing value otherwise.
                jsonObjConn.accumulate("consections", sections);

                // validity section

                JSONObject jsonObjConnService = (JSONObject) jsonObjConn.get("serviceDays");
                String weekdays = connection.getServiceDays().getSelectableDays();
                jsonObjConnService.put("selectable", weekdays);
                // selected marks a single day within the selectable range; offset is the
                // connection date minus the range's start date. For example, start 100, connection
                // date 102 and seven selectable days give 0010000. An offset outside the range
                // leaves all zeros, and a null selectable string gives an empty one.
                char[] selected = new char[weekdays != null ? weekdays.length() : 0];
                int startDayIndex = connection.getServiceDays().getStart().getDate();
                int offset = connection.getPlace().getDate() - startDayIndex;
                for (int i = 0; i < selected.length; i++) {
                    selected[i] = (i == offset) ? '1' : '0';
                }
                jsonObjConnService.put("selected", new String(selected));
                jsonObjConnService.put("begin", connection.getServiceDays().getStart().getDate());
                jsonObjConnService.put("end", connection.getServiceDays().getEnd().getDate());

                subscriptionJson = jsonObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                subscriptionJson = "";
            }
            // The JSON variant also carries the service-day description and the connection label,
            // and keeps the connection itself.
            JsonPushSubscription jsonSubscription = new JsonPushSubscription("ACTIVE", subscriptionJson, copy, connection.getServiceDays().getDescription(), connection.getLabel());
            jsonSubscription.connection = connection;
            config = jsonSubscription;
        }

        // Both variants share these resource defaults. The monitor flags here are the connection
        // defaults, unlike the interval flags used by createPushSubscription.
        config.setLeadTimeMinutes(context.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default));
        config.setDelayMinutes(context.getResources().getInteger(R.integer.haf_push_delay_minutes_default));
        config.setMonitorFlags(context.getResources().getString(R.string.haf_push_monitorflags_flags_connection_default));
        return config;
    }

    /**
     * Builds a repeating subscription rather than one for a single departure. The interval comes
     * from PUSH_DEFAULT_INTERVALL_MINUTES, with 60 when unset, and weekdays are set to seven flags
     * with the first five true. Returns null under the same conditions as
     * createConnectionSubscription.
     */
    @Nullable
    public static PushSubscription createPushSubscription(@NonNull Context context, @NonNull Connection conn, @Nullable ConnectionRequest subscriptionConfig, boolean loadRequestConfig, @Nullable String subscriptionKey) {

        if (subscriptionConfig == null && loadRequestConfig) {
            subscriptionConfig = findSubscriptionConfig(conn);
        }

        if (subscriptionConfig == null) {
            return null;
        }

        ConnectionRequest copy = new ConnectionRequest(subscriptionConfig);
        copy.active = true;

        copy.setTime(DateTime.of(conn.getPlace().getDate(), conn.getDepartureStop().getDepartureTime()), false);

        copy.intervalMinutes = AppConfig.instance.settings.getInt("PUSH_DEFAULT_INTERVALL_MINUTES", 60);

        PushSubscription config;
        if (AppConfig.sharedInstance.isPushHciEnabled()) {
            // A non-null key overrides the key carried over from the config; null keeps whatever
            // the new request already has.
            if (subscriptionKey != null) {
                copy.key = subscriptionKey;
            }
            ActivePushSubscription activePushSubscription = new ActivePushSubscription(null);
            config = activePushSubscription;
            activePushSubscription.request = copy;
            activePushSubscription.state = "ACTIVE";
            activePushSubscription.channelIds = getRegisteredChannelIds(context);
        } else {
            // The JSON variant uses only the SUBSCRIPTION and CONNECTION templates and sets
            // selectedWeekdays from PUSH_DEFAULT_DAYS_REPEAT, with no per-section data.
            Hashtable<String, String> json = AndroidUtils.loadJsonResources(context, "haf_json");
            String jsonString = json.get("SUBSCRIPTION");
            String jsonConn = json.get("CONNECTION");
            String subscriptionJson;
            try {
                // subscription section
                JSONObject jsonObj = (JSONObject) new JSONTokener(jsonString).nextValue();
                JSONObject subscription = jsonObj.getJSONObject("subscription");

                // validity section
                JSONObject jsonObjConn = (JSONObject) new JSONTokener(jsonConn).nextValue();
                subscription.put("connection", jsonObjConn);

                JSONObject jsonObjConnService = (JSONObject) jsonObjConn.get("serviceDays");
                jsonObjConnService.put("selectedWeekdays", AppConfig.instance.settings.getString("PUSH_DEFAULT_DAYS_REPEAT", "1111100"));

                subscriptionJson = jsonObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                subscriptionJson = "";
            }
            // Unlike the connection variant, no description, label or connection object is
            // attached.
            config = new JsonPushSubscription("ACTIVE", subscriptionJson, copy, null, null);
        }
        config.setLeadTimeMinutes(context.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default));
        config.setDelayMinutes(context.getResources().getInteger(R.integer.haf_push_delay_minutes_default));
        // Weekdays are always these seven flags, whatever PUSH_DEFAULT_DAYS_REPEAT wrote into the
        // JSON body.
        config.setWeekdays(new boolean[]{true, true, true, true, true, false, false});
        config.setMonitorFlags(context.getResources().getString(R.string.haf_push_monitorflags_flags_interval_default));
        return config;
    }

    /**
     * Low byte of the ids made by nextRequestId. It is incremented before each use, so the first
     * id carries 1.
     */
    public static byte requestCounter = 0;

    /**
     * Picks the first usable link of the external content: the main URL first, then the non-null
     * alternatives, each Base64-decoded. Ticket-library links count only when the configured
     * ticketing system and a connector can handle them, and app links only when the app is
     * installed; the plain URL kinds are accepted without checks. With no main URL, or no match,
     * an empty TariffAction is returned.
     */
    @NonNull
    public static TariffAction findTariffAction(@NonNull Context context, @NonNull ConnectionStackNavigator stackNavigator, @Nullable ExternalContent externalContent, @Nullable Tariff2 tariff) {
        List<TypedValue2> urlList = new ArrayList<>();
        if (externalContent != null && externalContent.getMainUrl() != null) {
            urlList.add(externalContent.getMainUrl());
            // Alternatives are read only when a main URL exists, so content that has only
            // alternatives yields the empty action.
            for (TypedValue2 next : externalContent.getAlternativeUrls()) {
                if (next != null) {
                    urlList.add(next);
                }
            }
            for (TypedValue2 urlVal : urlList) {
                // The value is Base64 with default flags, and new String turns the bytes into text
                // with the default charset.
                String url = new String(Base64.decode(urlVal.getValue(), 0));
                if (urlVal.getType().equals(TariffActionType.TARIFF_WITH_LIB)) {
                    // EOS ticketing needs a tariff to look up product data by URL. A product that
                    // is not a flat fare is accepted outright. A flat fare is accepted only if the
                    // connector reports a ticket as available; otherwise the loop moves on, so a
                    // later URL can win.
                    if (HafasUtils.isTicketingSystem(HafasUtils.TicketingSystem.EOS) && tariff != null) {
                        TicketEosConnector ticketEosConnector = HafasUtils.createTicketingConnector(TicketEosConnector.class);
                        TariffProductData productData = tariff.getProductData(url);
                        if (ticketEosConnector != null && productData != null) {
                            if (!productData.isFlatFare() || ticketEosConnector.isTicketAvailable(context, productData)) {
                                return new TariffAction(externalContent.getTitle(), TariffActionType.TARIFF_WITH_EOS_MOBILE_SHOP, url);
                            } else {
                                continue;
                            }
                        }
                    } else if (HafasUtils.isTicketingSystem(HafasUtils.TicketingSystem.LIB)) {
                        TicketLibrary ticketLibConnector = HafasUtils.createTicketingConnector(TicketLibrary.class, stackNavigator);
                        if (ticketLibConnector != null) {
                            if (ticketLibConnector.getType().equals(TicketLibrary.TicketLibraryType.HANSECOM_HANDY_TICKET) && ticketLibConnector.accepts(url, "")) {
                                return new TariffAction(externalContent.getTitle(), TariffActionType.TARIFF_WITH_HANSE_COM_LIB, url);
                            } else if (ticketLibConnector.getType().equals(TicketLibrary.TicketLibraryType.BYTEMARK)) {
                                return new TariffAction(externalContent.getTitle(), TariffActionType.TARIFF_WITH_BYTEMARK, url);
                            }
                        }
                    }
                } else if (urlVal.getType().equals(TariffActionType.TARIFF_WITH_WEB)) {
                    // Web links need a connector whose type is WEB; otherwise the loop moves on.
                    TicketLibrary ticketLibConnector = HafasUtils.createTicketingConnector(TicketLibrary.class, stackNavigator);
                    if (ticketLibConnector != null && ticketLibConnector.getType().equals(TicketLibrary.TicketLibraryType.WEB)) {
                        return new TariffAction(externalContent.getTitle(), TariffActionType.TARIFF_WITH_WEB, url);
                    }
                } else if (urlVal.getType().equals(TariffActionType.URL_APP)) {
                    // For app links, the decoded value is passed to isAppInstalled and, once
                    // chosen, handleTariffAction tries it as a package name to launch.
                    if (AndroidUtils.isAppInstalled(context, url)) {
                        return new TariffAction(externalContent.getTitle(), urlVal.getType(), url);
                    }
                } else if (urlVal.getType().equals(TariffActionType.URL_EXT) || urlVal.getType().equals(TariffActionType.URL_UNIVERSAL) || urlVal.getType().equals(TariffActionType.URL_INT_EMBEDDED) || urlVal.getType().equals(TariffActionType.URL_INT) || urlVal.getType().equals(TariffActionType.APP_CTX)) {
                    return new TariffAction(externalContent.getTitle(), urlVal.getType(), url);
                }
            }
        }
        // Returned whenever no URL qualified, including when the content or its main URL is null.
        return new TariffAction();
    }

    /**
     * Carries out a TariffAction by its type and records a webbug event when webbugRoot is
     * non-null. Returns true only when something was launched or a page was swapped in. Each
     * failed precondition breaks out of the switch and ends in false.
     */
    public static boolean handleTariffAction(@NonNull Context context, @NonNull TariffAction tariffAction, @NonNull ConnectionStackNavigator stackNavigator, @NonNull ScreenHost screenHost, @Nullable String webbugRoot) {
        Intent intent;
        switch (tariffAction.type) {
            case URL_EXT:
            case URL_APP:
                // URL_EXT and URL_APP share their handling. The target is first tried as a package
                // to launch; when there is no launch intent, it is opened as a URL with no extra
                // flags.
                trackTariffEvent(webbugRoot, (tariffAction.type == TariffActionType.URL_EXT) ? "url-external" : "url-interapp");
                if (tariffAction.target != null) {
                    intent = context.getPackageManager().getLaunchIntentForPackage(tariffAction.target);
                    if (intent != null) {
                        context.startActivity(intent);
                        return true;
                    } else {
                        return AndroidUtils.launchUrl(context, tariffAction.target, 0);
                    }
                }
                break;
            case URL_INT_EMBEDDED:
                trackTariffEvent(webbugRoot, "url-int-embedded");

                // Embedded ticket pages need both a product and a non-empty target.
                if (tariffAction.product != null && (tariffAction.target != null && !tariffAction.target.isEmpty())) {
                    stackNavigator.swapPages(new TariffTicketFragment(stackNavigator.getCurrentPage(), tariffAction.target, tariffAction.product, new TariffClickHandler((TalnolorApp) screenHost)), stackNavigator.getCurrentPage(), 7);
                    return true;
                }
                break;
            case URL_INT:
                trackTariffEvent(webbugRoot, "url-internal");

                if (tariffAction.target != null) {
                    BaseFragment baseFragment = stackNavigator.getCurrentPage();
                    // The target goes through ServiceUrl.resolveUrl before it is shown in an
                    // in-app web page built on the current page.
                    stackNavigator.swapPages(new BaseFragment2(baseFragment, ServiceUrl.resolveUrl(context, tariffAction.target), null, false), stackNavigator.getCurrentPage(), 7);
                    return true;
                }
                break;
            case URL_UNIVERSAL:
                trackTariffEvent(webbugRoot, "url-universal");
                // Unlike URL_EXT, the launch here adds FLAG_ACTIVITY_NEW_TASK, and a failed launch
                // falls through to false.
                if (tariffAction.target != null && AndroidUtils.launchUrl(context, tariffAction.target, Intent.FLAG_ACTIVITY_NEW_TASK)) {
                    return true;
                }
                break;
            case TARIFF_WITH_EOS_MOBILE_SHOP:
                trackTariffEvent(webbugRoot, "library-tariff");

                // Product data comes from the action's own product, not from a lookup, so an
                // action without a product does nothing here.
                TariffProductData productData = tariffAction.product != null ? tariffAction.product.productData : null;
                if (HafasUtils.isTicketingSystem(HafasUtils.TicketingSystem.EOS) && productData != null) {
                    TicketEosConnector ticketEosConnector = HafasUtils.createTicketingConnector(TicketEosConnector.class);
                    if (ticketEosConnector != null) {
                        ticketEosConnector.showProduct(screenHost.getActivity(), productData);
                        return true;
                    }
                }
                break;
            case TARIFF_WITH_HANSE_COM_LIB:
                trackTariffEvent(webbugRoot, "library-tariff");
                // The connector is created without a navigator argument here, unlike in
                // findTariffAction; without a connector, the case ends in false.
                TicketLibrary ticketLibConnector = HafasUtils.createTicketingConnector(TicketLibrary.class);
                if (ticketLibConnector != null) {
                    ticketLibConnector.openTariff(screenHost.getActivity(), tariffAction.target);
                    return true;
                }
                break;
            case TARIFF_WITH_WEB:
                trackTariffEvent(webbugRoot, "webview-tariff");
                if (tariffAction.product != null && HafasUtils.isTicketingSystem(HafasUtils.TicketingSystem.LIB)) {
                    // The web tariff is opened through a connector created with the screen host,
                    // passing both the target and the product's webUrl.
                    TicketLibrary lib = HafasUtils.createTicketingConnector(TicketLibrary.class, screenHost);
                    if (lib != null) {
                        lib.openWebTariff(tariffAction.target, tariffAction.product.webUrl);
                        return true;
                    }
                }
                break;
            case APP_CTX:
                trackTariffEvent(webbugRoot, "appcontext");
                // target is compared directly, so an APP_CTX action must carry a non-null target.
                if (tariffAction.target.equals("TariffOverviewScreen")) {
                    // The tariff list picks its source in this order: the connection with its
                    // request, then the location, then the tariff group. If none is set, nothing
                    // is shown.
                    if (tariffAction.connection != null && tariffAction.request != null) {
                        stackNavigator.swapPages(new TariffListScreen(screenHost, stackNavigator.getCurrentPage(), tariffAction.connection, tariffAction.request), stackNavigator.getCurrentPage(), 7);
                        return true;
                    } else if (tariffAction.location != null) {
                        stackNavigator.swapPages(new TariffListScreen(screenHost, stackNavigator.getCurrentPage(), tariffAction.location), stackNavigator.getCurrentPage(), 7);
                        return true;
                    } else if (tariffAction.tariffGroup != null) {
                        stackNavigator.swapPages(new TariffListScreen(screenHost, stackNavigator.getCurrentPage(), tariffAction.tariffGroup, null), stackNavigator.getCurrentPage(), 7);
                        return true;
                    }
                } else if (tariffAction.target.equals("TariffInfoBoxGroupScreen") && tariffAction.connection != null && tariffAction.request != null) {
                    TariffViewModel model = new TariffViewModel();
                    Connection connection = tariffAction.connection;
                    ConnectionRequest connectionRequest = tariffAction.request;
                    if (connection != null && !connection.isCancelled() && AppConfig.sharedInstance.getTariffRefreshMode() == MainConfig.TariffRefreshMode.TARIFF_SCREEN) {
                        model.loadingLiveData.setValue(Boolean.TRUE);
                        model.connectionLiveData.setValue(new Pair<>(connection, connectionRequest));
                        // a running update is replaced by the new one
                        AsyncTask runningTask = model.updateTask;
                        if (runningTask != null) {
                            runningTask.cancel(true);
                        }
                        // When the update finishes, the model republishes the same connection and
                        // request; the callback's result argument is not read.
                        TariffUpdateTask.Callback callback = result -> model.publishResult(connection, connectionRequest);
                        (model.updateTask = new TariffUpdateTask(null, context, callback)).execute(new Connection[]{connection});
                    } else {
                        // No update runs in this branch, so loading is switched off right away.
                        model.updateTask = null;
                        model.loadingLiveData.setValue(Boolean.FALSE);
                        model.connectionLiveData.setValue(new Pair<>(connection, connectionRequest));
                    }
                    TariffOverviewFragment tariffOverviewFragment = new TariffOverviewFragment();
                    BaseFragment parent = stackNavigator.getCurrentPage();
                    tariffOverviewFragment.viewModel = model;
                    // The page that was current is stored on the fragment as connectionArgs,
                    // before the swap replaces it as the current page.
                    tariffOverviewFragment.connectionArgs = parent;
                    stackNavigator.swapPages(tariffOverviewFragment, stackNavigator.getCurrentPage(), 7);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Reminder ids are stored in mapCheckOutReminders, keyed by the connection note. If one
     * exists, the matching alarm is cancelled; the stored entry is removed in every case.
     */
    public static void cancelCheckoutReminder(Context context, @NonNull Connection connection) {
        PreferenceStore storage = StorageFactory.getStorage("mapCheckOutReminders");
        PrefsStorage prefs = (PrefsStorage) storage;
        String requestIdStr = prefs.getString(connection.getNote());

        if (requestIdStr != null) {
            // parseInt throws NumberFormatException if the stored value is not a decimal integer.
            int requestId = Integer.parseInt(requestIdStr);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // cancel currently scheduled reminder
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, buildReminderIntent(context, null, requestId, 0), PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(pendingIntent);
        }
        prefs.remove(connection.getNote());
    }

    /**
     * Searches the connection history first and the route list history second. Only a
     * ConnectionEntry yields its request; any other entry, or none, yields null.
     */
    @Nullable
    public static ConnectionRequest findSubscriptionConfig(@NonNull Connection connection) {
        CacheEntry entry = ((DataSource) HistoryCaches.getConnectionStore()).find(connection);
        if (entry == null) {
            entry = HistoryCaches.getRouteListStore().find(connection);
        }
        return (entry instanceof ConnectionEntry) ? ((ConnectionEntry) entry).getRequest() : null;
    }

    /**
     * Creates the broadcast for ReminderReceiver. With a connection, the text is built from
     * daysBefore, the arrival time and the arrival stop name, and the reconstruction key and the
     * note are added as the checksum. Without one, text, key and checksum stay null.
     */
    public static Intent buildReminderIntent(Context context, @Nullable Connection connection, int requestCode, int daysBefore) {
        Resources res = context.getResources();
        String text = null;
        String title = res.getString(de.talnolor.android.R.string.haf_app_name);
        String checksum = null;
        String reconstructionKey = null;

        if (connection != null) {
            DateTime dateTime = DateTime.of(connection.getPlace().getDate(), connection.getArrivalStop().getArrivalTime());
            String noText = res.getString(R.string.haf_checkout_reminder_notification, "" + daysBefore, dateTime.getFormattedTime(), connection.getArrivalStop().getLocation().getName());
            // Upper-cases only the first character, using the configuration locale. For example,
            // "in 2 days" becomes "In 2 days".
            text = noText.substring(0, 1).toUpperCase(res.getConfiguration().locale) + noText.substring(1);
            reconstructionKey = connection.getReconstructionKey();
            checksum = connection.getNote();
        }
        return new Intent(context,
                ReminderReceiver.class).putExtra("de.talnolor.android.notification.extra.ALERT_TYPE", "CONNECTION_REMINDER").putExtra("de.talnolor.android.notification.extra.IS_FOR_STOP", false).putExtra("de.talnolor.android.notification.extra.CONNECTION_CHECKSUM", checksum).putExtra("de.talnolor.android.notification.extra.ID", requestCode).putExtra("de.talnolor.android.notification.extra.RECONSTRUCTION_KEY", reconstructionKey).putExtra("de.talnolor.android.notification.extra.TITLE", title).putExtra("de.talnolor.android.notification.extra.TEXT", text).putExtra("de.talnolor.android.notification.extra.TEXT_LONG", text);
    }

    /**
     * Push settings live in the com.google.android.c2dm preferences file. apply updates memory at
     * once and writes to disk later.
     */
    public static void setUserAgreement(Context context, boolean userAgreed) {
        context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).edit().putBoolean("user_agreement", userAgreed).apply();
    }

    public static boolean hasUserAgreed(Context context) {
        return context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).getBoolean("user_agreement", false);
    }

    public static void setPushUserId(Context context, String pushUserId) {
        context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).edit().putString("dm_user_id", pushUserId).apply();
    }

    public static String getPushUserId(Context context) {
        // Returns an empty string when no user id was stored; getRegisteredChannelIds then uses
        // that as the lookup key.
        return context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).getString("dm_user_id", "");
    }

    public static void setRegisteredOnServer(Context context, boolean registered) {
        context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE).edit().putBoolean("registered_on_server", registered).apply();
    }

    /**
     * Creates the shared helper on first use with the application context, so the static field
     * holds no activity; later calls reuse it.
     */
    public static SQLiteDatabase getChannelDatabase(@NonNull Context context) {
        if (PushDatabaseHelper.instance == null) {
            PushDatabaseHelper.instance = new PushDatabaseHelper(context.getApplicationContext());
        }
        return PushDatabaseHelper.instance.getWritableDatabase();
    }

    @SuppressLint("NewApi")
    public static synchronized void insertChannel(Context context, PushChannel channel) {
        try (SQLiteDatabase db = getChannelDatabase(context)) {
            ContentValues values = new ContentValues();
            fillChannelValues(values, channel);
            db.insertWithOnConflict("channels", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Clears values first, so one ContentValues can be reused across channels. Subscription types
     * are stored as enum names joined by commas, for example A,B. Options are stored as
     * URL-encoded JSON joined by &. readChannel reverses both encodings.
     */
    public static void fillChannelValues(ContentValues values, PushChannel channel) {
        values.clear();
        values.put("id", channel.getId());
        values.put("name", channel.getName());
        values.put("address", channel.getAddress());
        values.put("active", channel.isActive());
        values.put("type", channel.getType().name());

        StringBuilder subscriptionTypes = new StringBuilder();
        for (PushChannel.SubscriptionType type : channel.getSubscriptionTypes()) {
            subscriptionTypes.append(subscriptionTypes.length() > 0 ? "," : "").append(type.name());
        }
        values.put("subscription_types", subscriptionTypes.toString());
        values.put("language", channel.getLanguage());
        StringBuilder options = new StringBuilder();
        for (PushChannel.ChannelOption option : channel.getOptions()) {
            String enc = option.toJson().toString();
            try {
                // URL-encoding keeps & characters inside the option JSON from splitting it. UTF-8
                // is always supported, so the catch is not reached.
                enc = URLEncoder.encode(enc, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
            options.append(options.length() > 0 ? "&" : "").append(enc);
        }
        values.put("options", options.toString());
    }

    @NonNull
    public static PushChannel readChannel(Cursor cursor) {
        String id = cursor.getString(cursor.getColumnIndex("id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String address = cursor.getString(cursor.getColumnIndex("address"));
        boolean active = HafasUtils.getBooleanColumn(cursor, "active", true);
        PushChannel.ChannelType type = PushChannel.ChannelType.valueOf(cursor.getString(cursor.getColumnIndex("type")));
        String typesStr = HafasUtils.getStringColumn(cursor, "subscription_types", "");
        List<PushChannel.SubscriptionType> types = new ArrayList<>();
        if (!typesStr.isEmpty()) {
            for (String typeStr : typesStr.split(",")) {
                types.add(PushChannel.SubscriptionType.valueOf(typeStr));
            }
        }
        String language = HafasUtils.getStringColumn(cursor, "language", null);
        String optionsStr = HafasUtils.getStringColumn(cursor, "options", "");
        List<PushChannel.ChannelOption> options = new ArrayList<>();
        if (!optionsStr.isEmpty()) {
            for (String optionStr : optionsStr.split("&")) {
                try {
                    optionStr = URLDecoder.decode(optionStr, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException("Decoding ChannelOption failed!", e);
                }
                // Each option is URL-decoded first and then parsed as a JSON object; malformed
                // JSON throws from the Gson parser.
                options.add(PushChannel.ChannelOption.fromJson(new com.google.gson.JsonParser().parse(optionStr).getAsJsonObject()));
            }
        }
        return new StoredChannel(id, name, address, active, type, types, language, options);
    }

    @SuppressLint("NewApi")
    public static List<PushChannel> queryChannels(@NonNull Context context, String query) {

        List<PushChannel> result = new ArrayList<>();
        try (SQLiteDatabase db = getChannelDatabase(context)) {
            try (Cursor cursor = db.rawQuery(query, null)) {
                if (cursor.moveToFirst()) {
                    do {
                        result.add(readChannel(cursor));
                    } while (cursor.moveToNext());
                }
            }
        }
        return result;
    }

    @NonNull
    public static synchronized List<PushChannel> loadAllChannels(@NonNull Context context) {
        return queryChannels(context, "SELECT * FROM channels;");
    }

    public static synchronized List<PushChannel> loadChannelsByIds(@NonNull Context context, @NonNull List<String> ids) {
        // Builds a comma-separated list of quoted ids; for example, the ids a and b's give
        // 'a','b''s'. An empty id list produces IN (), which SQLite accepts and which matches no
        // row.
        String searchIds = "";
        for (String id : ids) {
            if (!searchIds.isEmpty()) {
                searchIds += ",";
            }
            // quotes inside an id are doubled so the SQL literal stays intact
            searchIds += "'" + String.valueOf(id).replace("'", "''") + "'";
        }
        return queryChannels(context, "SELECT * FROM channels WHERE id IN (" + searchIds + ");");
    }

    @SuppressLint("NewApi")
    public static synchronized void deleteChannel(Context context, PushChannel channel) {
        try (SQLiteDatabase db = getChannelDatabase(context)) {
            db.delete("channels", "id=?", new String[]{channel.getId()});
        }
    }

    @SuppressLint("NewApi")
    public static synchronized void replaceChannels(@NonNull Context context, @NonNull List<PushChannel> channelList) {

        try (SQLiteDatabase db = getChannelDatabase(context)) {

            deleteChannelsNotIn(db, channelList);

            ContentValues values = new ContentValues();
            for (PushChannel channel : channelList) {
                fillChannelValues(values, channel);
                db.insertWithOnConflict("channels", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }

    /**
     * Uses the same quoting as loadChannelsByIds. With an empty list the statement becomes NOT IN
     * (), which deletes every row.
     */
    public static void deleteChannelsNotIn(@NonNull SQLiteDatabase db, @NonNull List<PushChannel> channelList) {
        String channelIds = "";
        for (PushChannel channel : channelList) {
            if (!channelIds.isEmpty()) {
                channelIds += ",";
            }
            // quotes inside an id are doubled so the SQL literal stays intact
            channelIds += "'" + String.valueOf(channel.getId()).replace("'", "''") + "'";
        }
        db.execSQL(String.format(Locale.US, "DELETE FROM %1$s WHERE %2$s NOT IN (%3$s)", "channels", "id", channelIds));
    }

    @NonNull
    public static List<String> getRegisteredChannelIds(Context context) {
        List<String> result = new ArrayList<>();

        Objects.requireNonNull(PushRegistrationHandler.getInstance());
        String userId = getPushUserId(context);
        PushChannel channel = loadPushChannel(userId);
        if (channel != null) {
            result.add(channel.getId());
        }
        return result;
    }

    /**
     * Stores the channel as JSON under the user id in PushChannelStorage, the same key
     * loadPushChannel reads. The storage must be a PrefsStorage, or the cast throws.
     */
    public static void storePushChannel(@NonNull String userId, @NonNull PushChannel channel) {
        PreferenceStore storage = StorageFactory.getStorage("PushChannelStorage");
        String json = new JsonPushChannel(channel).json.toString();
        ((PrefsStorage) storage).prefs.edit().putString(userId, json).apply();
    }

    @Nullable
    public static PushChannel loadPushChannel(@NonNull String userId) {
        PrefsStorage storage = (PrefsStorage) StorageFactory.getStorage("PushChannelStorage");
        if (storage.prefs.contains(userId)) {
            String registeredJson = storage.prefs.getString(userId, null);
            return new JsonPushChannel(new com.google.gson.JsonParser().parse(registeredJson).getAsJsonObject());
        }
        return null;
    }

    @NonNull
    public static PushSyncTask createPresenter(@NonNull Context context, @NonNull RequestParams params) {
        if (MainConfig.instance2.isPushHciEnabled()) {
            return new CloudReminderPresenter(context, params);
        } else {
            return new LocalReminderPresenter(context, params);
        }
    }

    /**
     * Two nulls are equal, and one null against a value is not. Otherwise the profiles are
     * compared by their serialized JSON text, so the serializer's output decides equality.
     */
    public static boolean areProfilesEqual(Profile profile1, Profile profile2) {
        JsonProfileSerializer jsonProfileSerializer = new JsonProfileSerializer();
        if (profile1 == null) {
            return profile2 == null;
        }

        if (profile2 == null) {
            return false;
        }

        String profile1Json = jsonProfileSerializer.serialize(profile1);
        String profile2Json = jsonProfileSerializer.serialize(profile2);

        return profile1Json.equals(profile2Json);
    }

    public static void showLicenseInfo(Context context) {
        // Builds the license text with its links and shows it in a dialog whose links can be
        // clicked.
        String title = context.getResources().getString(R.string.haf_info_licence_info);
        CharSequence licenseInfo = buildOpenSourceLicenses(context);
        HafasUtils.showClickableTextDialog(context, title, licenseInfo);
    }

    /**
     * String.compareTo is case-sensitive, so names starting with upper-case letters sort before
     * lower-case ones.
     */
    public static int compareLicenses(LicenseEntry o1, LicenseEntry o2) {
        return o1.name.compareTo(o2.name);
    }

    @NonNull
    public static CharSequence buildOpenSourceLicenses(Context context) {
        Resources res = context.getResources();
        XmlResourceParser parser = res.getXml(R.xml.open_source_licenses);
        List<LicenseEntry> licenseList = new ArrayList<>();
        try {
            while (parser.getEventType() == XmlPullParser.START_DOCUMENT) parser.next();

            parser.require(XmlPullParser.START_TAG, null, "licenses");

            // Reads the direct children of licenses until its end tag; each license element may
            // add several library entries.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }

                String name = parser.getName();
                if ("license".equals(name)) {
                    licenseList.addAll(parseLicenseEntries(parser));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // A parse error is only logged, and the entries read before it are still sorted and
            // shown.
            Log.e("OssLicenseHelper", e.toString());
        }
        Collections.sort(licenseList, (o1, o2) -> compareLicenses(o1, o2));

        SpannableStringBuilder licenseInfo = new SpannableStringBuilder();
        Map<String, String> usedLibs = getUsedLibraryVersions(context);
        for (LicenseEntry entry : licenseList) {
            String version = entry.version;
            if (entry.checkDependency) {
                version = usedLibs.get(entry.name);
                if (version == null) {
                    continue;
                }
            }

            licenseInfo.append(entry.name).append(" ");
            // A missing version leaves just the name and a trailing space on the line.
            licenseInfo.append(version != null ? version : "");
            licenseInfo.append("\n");

            // "Link"
            License license = entry.license;
            String str = license.name;
            String url = license.url;
            SpannableString str2 = new SpannableString(str);
            // The span covers the whole license name, so tapping any part of it opens the license
            // URL.
            str2.setSpan(new URLSpan(url), 0, str2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            licenseInfo.append(str2).append("\n\n");
        }

        return licenseInfo;
    }

    /**
     * Liest einen license-Eintrag aus open_source_licenses.xml
     */
    @NonNull
    public static List<LicenseEntry> parseLicenseEntries(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<LicenseEntry> entries = new ArrayList<>();

        License license = new License();
        parser.require(XmlPullParser.START_TAG, null, "license");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case "name":
                    license.name = readXmlText(parser);
                    break;
                case "url":
                    license.url = readXmlText(parser);
                    break;
                case "library":
                    LicenseEntry libraryEntry = new LicenseEntry();
                    parser.require(XmlPullParser.START_TAG, null, "library");
                    // Only the exact attribute value 1 turns on the dependency check; a missing or
                    // different value leaves it off.
                    libraryEntry.checkDependency = "1".equals(parser.getAttributeValue(null, "check_dependency"));
                    libraryEntry.license = license;

                    while (parser.next() != XmlPullParser.END_TAG) {
                        if (parser.getEventType() != XmlPullParser.START_TAG) {
                            continue;
                        }
                        switch (parser.getName()) {
                            case "name":
                                libraryEntry.name = readXmlText(parser);
                                break;
                            case "version":
                                libraryEntry.version = readXmlText(parser);
                                break;
                            case "description":
                                readXmlText(parser);
                                break;
                        }
                    }
                    entries.add(libraryEntry);
                    break;
            }
        }

        return entries;
    }

    /**
     * Ended sonst immer auch den aktuellen Tag
     */
    public static String readXmlText(@NonNull XmlPullParser parser) throws IOException, XmlPullParserException {
        String text = "";
        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.getText();
            parser.nextTag();
        }
        return text;
    }

    @NonNull
    public static Map<String, String> getUsedLibraryVersions(Context context) {
        Map<String, String> libs = new HashMap<>();
        int index = 0;
        while (true) {
            String nextLib = HafasUtils.getStringByName(context, "haf_used_lib_" + index++, -1);
            if (nextLib == null) {
                break;
            }
            int pos = nextLib.lastIndexOf(':');
            if (pos >= 0) {
                libs.put(nextLib.substring(0, pos), nextLib.substring(pos + 1));
            } else {
                throw new IllegalArgumentException("library name does not match the format library-name:version");
            }
        }
        return libs;
    }

    /**
     * Checks membership in a fixed set of nine types. A null type throws NullPointerException,
     * since equals is called on it.
     */
    public static boolean isTariffOrUrlType(TariffActionType type) {
        return type.equals(TariffActionType.TARIFF_WITH_EOS_MOBILE_SHOP) || type.equals(TariffActionType.TARIFF_WITH_WEB) || type.equals(TariffActionType.TARIFF_WITH_BYTEMARK) || type.equals(TariffActionType.URL_EXT) || type.equals(TariffActionType.URL_APP) || type.equals(TariffActionType.URL_INT) || type.equals(TariffActionType.URL_UNIVERSAL) || type.equals(TariffActionType.URL_INT_EMBEDDED) || type.equals(TariffActionType.APP_CTX);
    }

    public static void trackTariffEvent(@Nullable String webbugRoot, @NonNull String type) {
        // Tracking is skipped entirely when no webbug root is given.
        if (webbugRoot != null) {
            Webbug.trackEvent(webbugRoot, new Webbug.Param("type", type));
        }
    }

    public static int nextRequestId() {
        // Shifts the whole seconds since boot left by 8 bits and puts the counter in the low byte.
        // For example, 100 seconds and counter 3 give (100 << 8) | 3 = 25603. Ids made within the
        // same second differ only in the counter.
        ++requestCounter;
        long secsSinceBoot = SystemClock.elapsedRealtime() / 1000L;
        return (int) ((secsSinceBoot << 8) | (long) requestCounter);
    }

    @NonNull
    public static TariffListFragment createTariffList(TalnolorApp screenHost, @NonNull TariffResult tariff, boolean isTicket, @Nullable TariffFilterState state, MainConfig.TariffListMode mode) {
        return new TariffListFragment(screenHost, tariff, tariff, isTicket, null, new TariffClickHandler(screenHost), mode);
    }

    @NonNull
    public static LocationLoader getLocationService(@NonNull Context context) {
        Context applicationContext = context.getApplicationContext();
        LocationLoader locationService = PlatformKitLoader.platform.getLocationService(applicationContext);
        return locationService == null ? LocationServiceFactory.getInstance(applicationContext) : locationService;
    }

    public static ProfileStorage getProfileStorage() {
        // Chooses once between cloud and local storage from CLOUD_PROFILES_ENABLED, defaulting to
        // local, and caches the choice. A later change to the setting takes effect only after
        // profileStorage is reset.
        if (profileStorage == null) {
            profileStorage = MainConfig.instance.settings.getBoolean("CLOUD_PROFILES_ENABLED", false) ? new CloudProfileStorage()
                    : new LocalProfileStorage(new JsonProfileSerializer());
        }
        return profileStorage;
    }

    public static final void setTextAndVisibility(TextView view, CharSequence text, boolean visible) {
        // A null text keeps the current text while visibility is still applied. Hidden views use
        // GONE, which also frees their layout space.
        if (text != null) {
            view.setText(text);
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // General helpers of the app. The main activity sets isTablet at start; the other flags stay off
    // unless something turns them on.

    public static boolean isTablet;
    public static boolean mapsEnabled;
    public static boolean useInlineMap;
    public static boolean useDialogHelper;
    public static boolean enabled;
    public static boolean useCustomDialog;
    public static boolean nonCancelable;
    public static boolean mapPickerEnabled;
    public static boolean isNavigationDisabled;
    public static boolean isMapEnabled;
    /**
     * Captured once, when the class is initialised, so it keeps the locales of that moment unless
     * reassigned.
     */
    public static LocaleListCompat preferredLocales = LocaleListCompat.getAdjustedDefault();

    /**
     * Runs the runnable at once on the UI thread, or posts it there from any other thread.
     */
    public static void runOnUiThread(@NonNull Runnable runnable) {
        // Comparing loopers identifies the main thread; there the runnable runs synchronously
        // before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * Posts the runnable to the UI thread, to run after what is queued there.
     */
    public static void post(@NonNull Runnable runnable) {
        // A new Handler on each call, but all of them post to the same main-thread queue.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runAsyncTask(@NonNull final Function0<Unit> task) {
        // The function's Unit result is dropped; HafasUtils.runInBackground decides where it runs.
        HafasUtils.runInBackground(task::invoke);
    }

    /**
     * Runs the task on a background thread of the shared pool, then hands its result to the
     * callback on the UI thread.
     */
    public static <T> void runAsyncTask(@NonNull final Function0<T> task, @NonNull final Function1<T, Unit> callback) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            // The callback is posted even when the result is null. If the task throws, the post is
            // never reached and the callback does not run.
            final T result = task.invoke();
            new Handler(Looper.getMainLooper()).post(() -> callback.invoke(result));
        });
    }

    public static boolean isNetworkAvailable(@NonNull Context context) {
        // A missing ConnectivityManager, or no active network, counts as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline() {
        // Uses the application context held by StorageFactory, so that must be set before this is
        // called.
        return isNetworkAvailable(StorageFactory.appContext);
    }

    /**
     * Runs a control's action, when it has one.
     */
    public static void runAction(@Nullable Runnable action) {
        if (action != null) {
            action.run();
        }
    }

    /**
     * Cloud sync needs a signed-in account. Sign-in is not part of this app, so no account is
     * signed in and nothing syncs.
     */
    public static boolean isSyncEnabled() {
        return false;
    }

    public static boolean isWearSupported() {
        // BuildConfig constants, fixed when the app is built.
        return de.talnolor.android.BuildConfig.HAS_WEAR;
    }

    public static boolean isDebugBuild() {
        return de.talnolor.android.BuildConfig.DEBUG;
    }

    public static void openAppSettings(@NonNull Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK allows the start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean canOpen(@NonNull Context context, @NonNull String url) {
        // True when an activity resolves a VIEW intent for the URL. From API 30, package
        // visibility rules can hide apps from this check.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).resolveActivity(context.getPackageManager()) != null;
    }

    public static void openExternal(@NonNull Context context, @NonNull String url, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The caller's flags are kept and NEW_TASK is always added. No resolver check is made, so
        // a URL no app handles throws ActivityNotFoundException.
        intent.addFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean hasSmsSupport(@NonNull Context context) {
        // Uses the telephony feature as the test for SMS support.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static void hideKeyboard(@NonNull Context context, @NonNull View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the input method service is unavailable.
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int resolveAttr(@NonNull Context context, int attr) {
        // Resolves with reference resolution on and returns value.data. If the theme lacks the
        // attribute, data keeps the new TypedValue's 0.
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    public static boolean isRtl(@NonNull Context context) {
        // Reads the layout direction of the resources' configuration, not of any particular view.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isLandscape(@NonNull Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * HTTP header lines ("Name: value") as a map; lines without a colon are left out.
     */
    public static Map<String, String> listToMap(@NonNull List<String> lines) {
        // LinkedHashMap keeps the lines' order. Each line is split at its first colon, so "Host:
        // a:b" maps Host to a:b. A line whose colon sits at position 0 is skipped, and a repeated
        // name keeps its last value.
        Map<String, String> map = new LinkedHashMap<>(HafasUtils.nextCapacity(HafasUtils.sizeOrDefault(lines, 10)));
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                map.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return map;
    }

    /**
     * The map as header lines, "Name: value" and a line break each.
     */
    public static String flattenMap(@NonNull Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Each value is written as it is, so a null value appears as the text null.
            builder.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
        }
        return builder.toString();
    }

    /**
     * The HCI version as a number, e.g. 1.27.
     */
    public static double getAppVersion() {
        // A version that is not a plain decimal, such as one with two dots, makes parseDouble
        // throw NumberFormatException.
        return Double.parseDouble(getHciVersion());
    }

    public static String getHciVersion() {
        return de.talnolor.android.BuildConfig.HCI_VERSION;
    }

    /**
     * The version name, in full with its build number, or only its first part ("1.2.3").
     */
    public static String getVersionName(boolean full) {
        String name = de.talnolor.android.BuildConfig.VERSION_NAME;
        // Keeps everything before the first space as the short form, so "1.2.3 (456)" becomes
        // "1.2.3"; a name without a space is returned whole either way.
        return full || name.indexOf(' ') < 0 ? name : name.substring(0, name.indexOf(' '));
    }

    public static String getUserAgent(@NonNull Context context) {
        // Has the form app name, slash, short version, then Android and the OS release string in
        // parentheses.
        return getAppName() + "/" + getVersionName(false) + " (Android " + Build.VERSION.RELEASE + ")";
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCopyrightYear() {
        return de.talnolor.android.BuildConfig.BUILD_YEAR;
    }

    public static String getClientId() {
        // Returns an empty string when HCI_CLIENT_ID is unset, whereas getHciClientConfig throws
        // in that case.
        return MainConfig.instance.settings.getString("HCI_CLIENT_ID", "");
    }

    public static String getAppName() {
        // Needs StorageFactory.appContext to be set, like isOnline.
        return StorageFactory.appContext.getString(R.string.app_name);
    }

    /**
     * Whether a station board entry lies on the day that was searched for (today when searchTime
     * is null). An entry without a time in the board's direction (departure or arrival) or
     * without a date counts as matching.
     */
    public static boolean matchesSearchTime(@NonNull app.data.model.JourneyItem item, @Nullable DateTime searchTime, boolean departure) {
        app.data.model.Stop2 stop = item.getStop();
        // A missing stop is treated like a missing time, -1, and the check below counts that as a
        // match.
        int time = stop == null ? -1 : departure ? stop.getDepartureTime() : stop.getArrivalTime();
        DateTime entryDate = item.getEntryDate();
        if (time < 0 || entryDate == null) {
            return true;
        }
        DateTime reference = searchTime != null ? searchTime : new DateTime();
        // Only the day values are compared, so any time on the same date matches. For example, an
        // entry on day 102 matches a search made late on day 102.
        return entryDate.getDate() == reference.getDate();
    }
}
