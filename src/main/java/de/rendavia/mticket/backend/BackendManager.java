/*
 * Keeps all of its state in static fields: the configured backends in file order and the active
 * backend. The singleton instance only reads them through its URL getters and feature switches.
 * init fills the map once from the raw JSON resource and picks the active backend from the stored
 * key, falling back to the first configured backend. The static lookups call init themselves, but
 * getActiveBackend, getBackendCount, getSettings and the instance methods do not, so until some
 * init has run they see null, zero or false. setSelectedBackend and the selection dialog change
 * the active backend at once and store its key.
 */
package de.rendavia.mticket.backend;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.reflect.TypeToken;

import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.common.GsonHolder;
import de.tickeos.mobile.android.R;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Knows the ticket-shop backends the app is configured with (res/raw/tickeos_backends.json) and
 * which of them is selected (kept in the "mTicketBackend" preferences; without a selection the
 * first configured backend is active). The instance ({@link #getInstance()}) answers the active
 * backend's shop URLs and feature switches.
 */
public final class BackendManager {

    public static final String PREFS_NAME = "mTicketBackend";
    public static final String KEY_SELECTED_BACKEND = "selected_backend";

    private static final BackendManager INSTANCE = new BackendManager();
    /**
     * The LinkedHashMap keeps the file's order, which decides both the default backend and the
     * order of the dialog's choices. A repeated key keeps its first position but holds the later
     * entry's data.
     */
    private static final Map<String, Backend> backends = new LinkedHashMap<>();
    /**
     * Written by init, setSelectedBackend and the dialog; the getters read it without locking.
     */
    private static Backend activeBackend;

    private BackendManager() {
    }

    public static BackendManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the backend configuration and the stored selection; later calls do nothing.
     */
    public static synchronized void init(Context context) {
        // A non-empty map is what marks init as done, so if the configuration lists no backends,
        // every later call reads the resource again.
        if (!backends.isEmpty()) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        try (InputStream in = appContext.getResources().openRawResource(R.raw.tickeos_backends);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            final List<Backend> list = GsonHolder.getGson().fromJson(reader, new TypeToken<List<Backend>>() {
            }.getType());
            for (Backend backend : list) {
                backends.put(backend.getKey(), backend);
            }
        } catch (IOException e) {
            // A missing or unreadable configuration throws to the caller instead of leaving the
            // app with no backend.
            throw new IllegalStateException("Backend configuration unreadable", e);
        }
        final String selected = getPrefs(appContext).getString(KEY_SELECTED_BACKEND, null);
        // A stored key that is no longer configured gives null here and so falls back below. For
        // example, a stored "old" with "a" and "b" configured makes "a" active.
        activeBackend = selected != null ? backends.get(selected) : null;
        if (activeBackend == null && !backends.isEmpty()) {
            activeBackend = backends.values().iterator().next();
        }
    }

    public static void ensureInitialized(Context context) {
        init(context);
    }

    public static Set<String> getKeys(Context context) {
        init(context);
        return new LinkedHashSet<>(backends.keySet());
    }

    public static boolean isValidBackendKey(Context context, String key) {
        init(context);
        return key != null && backends.containsKey(key);
    }

    /**
     * The configured backend of that key, or null.
     */
    public static Backend getBackend(Context context, String key) {
        init(context);
        return backends.get(key);
    }

    public static int getBackendCount() {
        return backends.size();
    }

    public static Backend getActiveBackend() {
        return activeBackend;
    }

    /**
     * Tells a stored choice apart from the first-backend fallback, because the fallback never
     * writes this preference.
     */
    public static boolean hasSelectedBackend(Context context) {
        return getPrefs(context).contains(KEY_SELECTED_BACKEND);
    }

    /**
     * Does not check that the backend is a configured one. activeBackend changes at once, while
     * apply writes the preference asynchronously.
     */
    public static void setSelectedBackend(Context context, Backend backend) {
        activeBackend = backend;
        getPrefs(context).edit().putString(KEY_SELECTED_BACKEND, backend.getKey()).apply();
    }

    /**
     * A dialog listing the backends by name; choosing one selects it. Null when there is nothing to
     * choose between.
     */
    public static AlertDialog createSelectionDialog(final Context context, boolean cancelable) {
        init(context);
        // With one backend or none there is nothing to choose between, and the caller gets null.
        if (backends.size() < 2) {
            return null;
        }
        final Backend[] choices = backends.values().toArray(new Backend[0]);
        final CharSequence[] names = new CharSequence[choices.length];
        int checked = -1;
        for (int i = 0; i < choices.length; i++) {
            names[i] = choices[i].getName() != null ? choices[i].getName() : choices[i].getKey();
            // An item is checked only when a choice was stored, so after the fallback no item
            // starts checked and checked stays at -1.
            if (choices[i] == activeBackend && hasSelectedBackend(context)) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(context)
                .setTitle(R.string.tickeos_backend_selection_title)
                .setCancelable(cancelable)
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    // Choosing an item takes effect and stores the key at once, and then closes
                    // the dialog.
                    setSelectedBackend(context.getApplicationContext(), choices[which]);
                    dialog.dismiss();
                })
                .create();
    }

    public static Settings getSettings() {
        // Captures the backend that is active at this call; a later selection does not change a
        // Settings object already handed out.
        return new Settings(activeBackend);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean has(String feature) {
        // False while no backend is active, so every feature switch below reads as off before
        // init.
        return activeBackend != null && activeBackend.hasFeature(feature);
    }

    private static String url(String path) {
        // Null when no backend is active or when its base URL is missing. Each URL getter below
        // adds a fixed path, so a base ".../shop" with "tickets" gives ".../shop/tickets".
        return activeBackend != null ? activeBackend.getUrl(path) : null;
    }

    public String getBackendKey() {
        return activeBackend != null ? activeBackend.getKey() : null;
    }

    public String getLayoutUrl() {
        return url("account/layout");
    }

    public String getAccountStatusUrl() {
        return url("account/status");
    }

    public String getAccountUpdateUrl() {
        return url("account/update");
    }

    public String getSubmitUrl() {
        return url("account/submit");
    }

    public String getProfileUrl() {
        return url("profile");
    }

    public String getProfileUpdateUrl() {
        return url("profile/update");
    }

    public String getBookingUrl() {
        return url("cart/booking");
    }

    public String getCheckoutUrl() {
        return url("cart/checkout");
    }

    public String getPurchaseUrl() {
        return url("cart/purchase");
    }

    public String getLogoutUrl() {
        return url("account/logout");
    }

    public String getTicketListUrl() {
        return url("tickets");
    }

    public String getTicketUrl() {
        return url("tickets/details");
    }

    public String getAccessTokenUrl() {
        return url("auth/client");
    }

    public String getRelationQueryUrl() {
        return url("products/relation");
    }

    public String getReceiptUrl() {
        return url("order/receipt");
    }

    public String getManifestUrl() {
        return url("manifest");
    }

    /**
     * No filter-string licence is held: products that need one are refused.
     */
    public boolean hasFilterStringLicense() {
        // Unlike the switches below, this does not read the backend's features, so it gives the
        // same answer for every backend.
        return false;
    }

    public boolean hasCredits() {
        return has("credits");
    }

    public boolean showPrices() {
        return has("show_prices");
    }

    public boolean isNotificationEnabled() {
        return has("notification");
    }

    public boolean cancelNotificationsOnLogout() {
        return has("cancel_notifications_on_logout");
    }

    public boolean isReceiptEnabled() {
        return has("receipt");
    }

    public boolean isRebuyEnabled() {
        return has("rebuy");
    }

    public boolean isFavoriteEnabled() {
        return has("favorite");
    }

    public boolean isFavoriteSaveEnabled() {
        return has("favorite_save");
    }

    public boolean isFullBrightness() {
        return has("full_brightness");
    }

    public boolean isAztecUpdateEnabled() {
        return has("aztec_update");
    }

    public boolean isAztecContentEnabled() {
        return has("aztec_content");
    }

    public boolean isBeaconInspectionEnabled() {
        return has("beacon_inspection");
    }

    public boolean isShortcutsEnabled() {
        return has("shortcuts");
    }

    public boolean isLocationEnabled() {
        return has("location");
    }

    public boolean isGeolocationEnabled() {
        return has("geolocation");
    }

    public boolean isTicketParametersEnabled() {
        return has("ticket_parameters");
    }

    public boolean isTicketParameterDisplayEnabled() {
        return has("ticket_parameter_display");
    }

    public boolean isTicketParameterEditEnabled() {
        return has("ticket_parameter_edit");
    }

    /**
     * How zone lists are entered for the active backend.
     */
    public static final class Settings {

        /**
         * Null when no backend was active, and then both switches answer false.
         */
        private final Backend backend;

        Settings(Backend backend) {
            this.backend = backend;
        }

        public boolean allowDuplicates() {
            return backend != null && backend.hasFeature("zones_allow_duplicates");
        }

        public boolean isSorted() {
            return backend != null && backend.hasFeature("zones_sorted");
        }
    }
}
