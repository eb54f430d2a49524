/*
 * Holds the shop's login state in static fields that mirror values in MobileShopPrefStore. Most
 * getters load lazily: a null field is filled from preferences on first read, so a value missing
 * there is looked up again on every call. Login methods set the auth type and store the
 * credentials of one login kind, while logout clears them from memory and preferences.
 * requestLogout sends a logout request and then, whatever the outcome, runs LogoutAsyncTask, which
 * ends in logout. Registered SessionListener and SharedPrefsListener objects hear about logins,
 * logouts and changes to the dynamic content flag.
 */
package de.rendavia.mticket.session;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.http.listener.CompletionListener;
import app.http.task.HttpResult;
import de.rendavia.mticket.buyticket.payment.PaymentCleaner;
import de.rendavia.mticket.buyticket.payment.PaymentStore;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.exception.NotLoggedInException;
import de.rendavia.mticket.model.auth.Authorization;
import de.rendavia.mticket.request.ErrorListener;
import de.rendavia.mticket.request.Request;
import de.rendavia.mticket.request.logout.LogoutRequest;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefStore;
import de.rendavia.mticket.sharedprefs.SharedPrefsListener;
import de.rendavia.mticket.shortcut.ShortcutHelper;
import de.rendavia.mticket.tracking.TrackingManager;
import de.tickeos.mobile.android.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * All members are static, so the state is shared by the whole process, and no method here
 * synchronizes access to the fields.
 */
public final class MobileShopSession {
    /**
     * Cached auth type; null means it has not yet been read from preferences.
     */
    public static MobileShopAuthType authType;
    public static SessionListener listener;
    /**
     * Boxed so that null can mean "not read yet", as distinct from false.
     */
    public static Boolean confirmedPurchase;
    public static String username;
    public static List<Authorization> authorizations;
    public static String password;
    public static String accessToken;
    public static String tconnectUsername;
    public static String tconnectFirstName;
    public static String tconnectLastName;
    /**
     * Being a set, adding the same listener twice keeps one entry. The copy-on-write type lets the
     * loop in setDynamicContentRequired run while listeners are being added.
     */
    public static CopyOnWriteArraySet<SharedPrefsListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Each login kind counts as logged in when its own credential can be read: an access token, a
     * password or a parsed authorization list. ANONYMOUS always counts, and any other type, such
     * as NONE, does not.
     */
    public static boolean isLoggedIn(Context context) {
        switch (getAuthType(context)) {
            case ANONYMOUS:
                return true;
            case TCONNECT:
                return getAccessToken(context) != null;
            case USER_PASSWORD:
                return getPassword(context) != null;
            case AUTHORIZATION:
                return getAuthorizations(context) != null;
            default:
                return false;
        }
    }

    /**
     * ANONYMOUS, NONE and any type not named here return false.
     */
    public static boolean usesCredentials(Context context) {
        final MobileShopAuthType authType = getAuthType(context);
        return authType == MobileShopAuthType.AUTHORIZATION
                || authType == MobileShopAuthType.TCONNECT
                || authType == MobileShopAuthType.USER_PASSWORD;
    }

    public static void clearPassword(Context context) {
        password = null;
        MobileShopPrefStore.removeValue(context, MobileShopPrefKey.CUSTOMER_PASSWORD);
    }

    /**
     * Reads the stored flag once and caches it, and a missing key caches false. Later changes to
     * the preference are not seen until resetPurchaseConfirmation clears the cache.
     */
    public static boolean isPurchaseConfirmed(Context context) {
        if (confirmedPurchase == null) {
            if (MobileShopPrefStore.contains2(context, MobileShopPrefKey.CUSTOMER_CONFIRMED_PURCHASE)) {
                confirmedPurchase = MobileShopPrefStore.getBoolean(context,
                        MobileShopPrefKey.CUSTOMER_CONFIRMED_PURCHASE, false);
            } else {
                confirmedPurchase = false;
            }
        }
        return confirmedPurchase;
    }

    public static void updateLoginTimestamp(Context context) {
        MobileShopPrefStore.saveLong(context, MobileShopPrefKey.CUSTOMER_LOGIN_TIMESTAMP, System.currentTimeMillis());
    }

    @Deprecated
    public static boolean hasPassword(Context context) {
        return MobileShopPrefStore.contains2(context, MobileShopPrefKey.CUSTOMER_PASSWORD);
    }

    /**
     * True only when both a username and a password exist, each either in memory or in
     * preferences. getAuthType uses this to choose its default.
     */
    public static boolean hasStoredCredentials(Context context) {
        return (username != null || MobileShopPrefStore.contains2(context, MobileShopPrefKey.CUSTOMER_USERNAME))
                && (password != null || MobileShopPrefStore.contains2(context, MobileShopPrefKey.CUSTOMER_PASSWORD));
    }

    public static String readPassword(Context context) {
        return MobileShopPrefStore.getString2(context, MobileShopPrefKey.CUSTOMER_PASSWORD, null);
    }

    public static String getTconnectUsername(Context context) {
        if (tconnectUsername == null) {
            tconnectUsername = MobileShopPrefStore.getString2(context, MobileShopPrefKey.TCONNECT_USERNAME, null);
        }
        return tconnectUsername;
    }

    /**
     * The username field and the CUSTOMER_USERNAME preference are left in place, so getUsername
     * still returns the last name after a logout.
     */
    public static void logout(Context context) {
        setAuthType(context, MobileShopAuthType.NONE);
        password = null;
        authorizations = null;
        accessToken = null;
        tconnectUsername = null;
        tconnectFirstName = null;
        tconnectLastName = null;

        MobileShopPrefStore.removeValue(context, MobileShopPrefKey.TCONNECT_ACCESS_TOKEN);
        MobileShopPrefStore.removeValue(context, MobileShopPrefKey.TCONNECT_USERNAME);
        MobileShopPrefStore.removeValue(context, MobileShopPrefKey.TCONNECT_FIRST_NAME);
        MobileShopPrefStore.removeValue(context, MobileShopPrefKey.TCONNECT_LAST_NAME);
        MobileShopPrefStore.removeValue(context, MobileShopPrefKey.CUSTOMER_PASSWORD);
        MobileShopPrefStore.removeValue(context, MobileShopPrefKey.AUTHORIZATION);
        MobileShopPrefStore.removeValue(context, MobileShopPrefKey.LAST_TICKET_SYNC);
        MobileShopPrefStore.removeValue(context, MobileShopPrefKey.CUSTOMER_LOGIN_TIMESTAMP);
        MobileShopPrefStore.removeValue(context, MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA);
        MobileShopPrefStore.removeValue(context, MobileShopPrefKey.UNREGISTERED_CUSTOMER_FIELDS_FOR_PREFILL);
        MobileShopPrefStore.removeValue(context, MobileShopPrefKey.SHOW_VALIDITY_HINT);

        // Also clears the cached confirmation. The next isPurchaseConfirmed call reads preferences
        // again and, with the key removed, gets false.
        resetPurchaseConfirmation(context, true);

        ShortcutHelper.removeTicketShortcuts(context);

        PaymentCleaner cleaner = new PaymentCleaner(new PaymentStore(context));
        cleaner.clear();

        if (listener != null) {
            listener.onLogout();
        }

        // Listeners are told only if the flag was true before.
        setDynamicContentRequired(context, false);
    }

    public static String getPassword(Context context) {
        if (password == null) {
            password = readPassword(context);
        }
        return password;
    }

    /**
     * Unlike getCachedUsername, this reads preferences on every call and never fills the field.
     */
    public static String getUsername(Context context) {
        return MobileShopPrefStore.getString2(context, MobileShopPrefKey.CUSTOMER_USERNAME, null);
    }

    /**
     * When no auth type is stored, the default depends on saved credentials: a stored username and
     * password give USER_PASSWORD, anything else gives NONE. The result is cached but, unlike with
     * setAuthType, not written back.
     */
    public static MobileShopAuthType getAuthType(Context context) {
        if (authType == null) {
            authType = MobileShopAuthType.valueOf(
                    MobileShopPrefStore.getString2(context, MobileShopPrefKey.AUTH_TYPE,
                            hasStoredCredentials(context)
                                    ? MobileShopAuthType.USER_PASSWORD.toString()
                                    : MobileShopAuthType.NONE.toString()));
        }
        return authType;
    }

    public static void loginAnonymously(Context context) {
        setAuthType(context, MobileShopAuthType.ANONYMOUS);
    }

    public static String getAccessToken(Context context) {
        if (accessToken == null) {
            accessToken = MobileShopPrefStore.getString2(context, MobileShopPrefKey.TCONNECT_ACCESS_TOKEN, null);
        }
        return accessToken;
    }

    public static boolean isDynamicContentRequired(Context context) {
        return MobileShopPrefStore.getBoolean(context, MobileShopPrefKey.DYNAMIC_CONTENT_REQUIRED, false);
    }

    /**
     * Writes and notifies only on a real change. For example, calling with true twice in a row
     * saves and notifies once.
     */
    public static void setDynamicContentRequired(Context context, boolean isRequired) {
        final boolean prev = isDynamicContentRequired(context);

        if (prev != isRequired) {
            MobileShopPrefStore.saveBoolean(context, MobileShopPrefKey.DYNAMIC_CONTENT_REQUIRED, isRequired);
            for (SharedPrefsListener listener : listeners) {
                listener.onDynamicContentChanged(isRequired);
            }
        }
    }

    /**
     * Updates the cache and the preference together so that getAuthType agrees with it, including
     * after a restart.
     */
    public static void setAuthType(Context context, MobileShopAuthType newAuthType) {
        authType = newAuthType;
        MobileShopPrefStore.saveString(context, MobileShopPrefKey.AUTH_TYPE, newAuthType.toString());
    }

    /**
     * The in-memory username and authorizations are always replaced, even by null. They are
     * written to preferences only when updateLogin is true and the value is non-null. The
     * timestamp, listener call and tracking event happen either way.
     */
    public static void loginAuthorization(Context context, String newUsername,
            List<Authorization> newAuthorizations, boolean updateLogin) {
        setAuthType(context, MobileShopAuthType.AUTHORIZATION);
        username = newUsername;
        authorizations = newAuthorizations;
        if (updateLogin) {
            if (username != null) {
                saveUsername(context, username);
            }
            if (authorizations != null) {
                final String authorizationJSON = GsonHolder.getGson().toJson(authorizations);
                MobileShopPrefStore.saveString(context, MobileShopPrefKey.AUTHORIZATION, authorizationJSON);
            }
        }
        updateLoginTimestamp(context);
        if (listener != null) {
            listener.onLogin();
        }
        TrackingManager.getTracker().trackButtonEvent(context.getString(R.string.tickeos_tracking_login_button_successful));
    }

    /**
     * Returns -1 when no login was recorded or logout removed the value.
     */
    public static long getLoginTimestamp(Context context) {
        return MobileShopPrefStore.getLong(context, MobileShopPrefKey.CUSTOMER_LOGIN_TIMESTAMP, -1);
    }

    /**
     * Null is ignored. A new name is always cached but saved only if a username key already
     * exists; with no stored key, setUsername(ctx, "a") changes only the field.
     */
    public static void setUsername(Context context, String username) {
        if (username == null) {
            return;
        }
        if (MobileShopSession.username == null || !MobileShopSession.username.equals(username)) {
            MobileShopSession.username = username;
            if (MobileShopPrefStore.contains2(context, MobileShopPrefKey.CUSTOMER_USERNAME)) {
                saveUsername(context, username);
            }
        }
    }

    public static void saveUsername(Context context, String username) {
        MobileShopPrefStore.saveString(context, MobileShopPrefKey.CUSTOMER_USERNAME, username);
    }

    /**
     * Prefers the cached name, then the stored one. It throws NotLoggedInException only when
     * neither exists.
     */
    public static String requireUsername(Context context) throws NotLoggedInException {
        if (username == null) {
            if (MobileShopPrefStore.contains2(context, MobileShopPrefKey.CUSTOMER_USERNAME)) {
                username = getUsername(context);
            } else {
                throw new NotLoggedInException();
            }
        }
        return username;
    }

    public static String getCachedUsername(Context context) {
        if (username == null) {
            username = getUsername(context);
        }
        return username;
    }

    /**
     * With no stored value the string is null, for which Gson returns null. getAuthorizations then
     * stays null and isLoggedIn reports false for AUTHORIZATION.
     */
    public static List<Authorization> loadAuthorizations(Context context) {
        final String prefs = MobileShopPrefStore.getString2(context, MobileShopPrefKey.AUTHORIZATION, null);
        Type type = new TypeToken<ArrayList<Authorization>>() {
        }.getType();
        return new Gson().fromJson(prefs, type);
    }

    public static List<Authorization> getAuthorizations(Context context) {
        if (authorizations == null) {
            authorizations = loadAuthorizations(context);
        }
        return authorizations;
    }

    /**
     * With updatePersistedStatus false only the cache is cleared, so the stored flag is read back
     * on the next isPurchaseConfirmed call.
     */
    public static void resetPurchaseConfirmation(Context context, boolean updatePersistedStatus) {
        confirmedPurchase = null;
        if (updatePersistedStatus) {
            MobileShopPrefStore.removeValue(context, MobileShopPrefKey.CUSTOMER_CONFIRMED_PURCHASE);
        }
    }

    /**
     * With updatePersistedStatus false, the confirmation lasts only until the cache is reset or
     * the process ends.
     */
    public static void setPurchaseConfirmed(Context context, boolean updatePersistedStatus) {
        confirmedPurchase = true;
        if (updatePersistedStatus) {
            MobileShopPrefStore.saveBoolean(context, MobileShopPrefKey.CUSTOMER_CONFIRMED_PURCHASE, true);
        }
    }

    /**
     * A null access token starts a full logout. Otherwise the token and names are cached and
     * saved; unlike loginAuthorization, no SessionListener is notified.
     */
    public static void loginTconnect(Context context, String accessToken, String username, String firstName,
            String lastName) {
        if (accessToken == null) {
            requestLogout(context);
        } else {
            setAuthType(context, MobileShopAuthType.TCONNECT);
            updateLoginTimestamp(context);
            MobileShopSession.accessToken = accessToken;
            MobileShopSession.tconnectUsername = username;
            MobileShopSession.tconnectFirstName = firstName;
            MobileShopSession.tconnectLastName = lastName;
            MobileShopPrefStore.saveString(context, MobileShopPrefKey.TCONNECT_ACCESS_TOKEN, accessToken);
            MobileShopPrefStore.saveString(context, MobileShopPrefKey.TCONNECT_USERNAME, username);
            MobileShopPrefStore.saveString(context, MobileShopPrefKey.TCONNECT_FIRST_NAME, firstName);
            MobileShopPrefStore.saveString(context, MobileShopPrefKey.TCONNECT_LAST_NAME, lastName);
        }
    }

    public static void setListener(SessionListener l) {
        listener = l;
    }

    public static boolean addListener(SharedPrefsListener listener) {
        return listeners.add(listener);
    }

    /**
     * The anonymous Request gets null completion and error listeners and relies only on its own
     * overrides.
     */
    public static void requestLogout(Context context) {
        final LogoutRequest request = new LogoutRequest(context);

        // The local logout runs whatever the server answers
        new Request<Void>((CompletionListener) null, (ErrorListener) null) {

            @Override
            public final void onSuccess(Void response) {
                LogCat.v("MobileShopSession", "LogoutRequest successful response=".concat(String.valueOf(response)));
                startLogoutTask();
            }

            @Override
            public final void onFailure(HttpResult d) {
                LogCat.v("MobileShopSession", "LogoutRequest failed result=".concat(String.valueOf(d)));
                startLogoutTask();
            }

            // A demand for authentication also counts as an outcome and starts the local logout.
            @Override
            public final void onDoAuth() {
                LogCat.v("MobileShopSession", "LogoutRequest doAuth");
                startLogoutTask();
            }

            private void startLogoutTask() {
                // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks
                // instead of queueing on the default serial executor.
                new LogoutAsyncTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }.execute(request);
    }
}
