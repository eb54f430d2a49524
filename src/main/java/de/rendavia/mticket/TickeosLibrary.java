/*
 * Static entry points through which a host app drives the ticketing library: registering
 * listeners, starting product and ticket syncs, opening library screens, and querying backend and
 * session state. Most work is handed to TickeosLibraryInternal, BackendManager and
 * MobileShopSession. Screens are opened by building an Intent with TickeosIntentBuilder,
 * optionally tagged with a LibraryAction as root action, and starting it for a result with
 * LIBRARY_REQUEST_CODE. Many calls first run TickeosLibraryInternal.initialize, because later
 * steps read the active backend. Several methods record each call in the debug logger, if one is
 * present: they log and rethrow on failure, and log again with the result on success.
 */
package de.rendavia.mticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import app.http.task.HttpResult;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.buyticket.product.ExternalProductReceiver;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.common.SyncStatus;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.exception.NotLoggedInException;
import de.rendavia.mticket.exception.TicketNotFoundException;
import de.rendavia.mticket.fragment.debug.invocation.InvocationLogHelper;
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId;
import de.rendavia.mticket.library.TickeosLibraryInternal;
import de.rendavia.mticket.model.auth2.ClientAuthRequest;
import de.rendavia.mticket.model.auth2.TClientAuthResponse;
import de.rendavia.mticket.model.favorites.ProductData;
import de.rendavia.mticket.model.favorites.ProductFilter;
import de.rendavia.mticket.model.favorites.category.CategoryFilter;
import de.rendavia.mticket.model.favorites.category.Category;
import de.rendavia.mticket.model.favorites.category.CategoryIdentifierModel;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.persistence.debuglog.DebugLogEntry;
import de.rendavia.mticket.persistence.debuglog.DebugLogResultEntry;
import de.rendavia.mticket.persistence.debuglog.DebugLogger;
import de.rendavia.mticket.rebuycart.TicketMetaTable;
import de.rendavia.mticket.request.Request;
import de.rendavia.mticket.request.categories.CategoriesTree;
import de.rendavia.mticket.request.clientauth.AccessTokenRequest;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefStore;
import de.rendavia.mticket.shortcut.ShortcutHelper;
import de.rendavia.mticket.ticket.TickeosTicketActivity;
import de.tickeos.mobile.android.R;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Declared abstract and holding only static members plus the nested LibraryAction enum, so callers
 * use it through its static methods, never through an instance.
 */
public abstract class TickeosLibrary {
    public static final String TAG = "TickeosLibrary";

    public static final String SETTING_BASE_TICKETLIST = "de.rendavia.mticket.TickeosLibrary.TICKETLIST.";
    public static final String SETTING_BASE_PRODUCTLIST = "de.rendavia.mticket.TickeosLibrary.PRODUCTLIST.";
    public static final String SETTING_BASE_LOCATIONPICKER = "de.rendavia.mticket.TickeosLibrary.LOCATIONPICKER.";
    public static final String SETTING_BASE_JOURNEYPLANNER = "de.rendavia.mticket.TickeosLibrary.JOURNEYPLANNER.";

    /**
     * Root of the key strings below: each constant appends a suffix to it, so EXTRA_DATA becomes
     * "de.rendavia.mticket.TickeosLibrary.DATA" and EXTRA_BACKEND becomes
     * "de.rendavia.mticket.TickeosLibrary.BACKEND".
     */
    public static final String EXTRA_BASE = "de.rendavia.mticket.TickeosLibrary";
    public static final String EXTRA_DATA = EXTRA_BASE + ".DATA";
    public static final String EXTRA_BACKEND = EXTRA_BASE + ".BACKEND";

    /**
     * Bundle key under which showTicketListScreen stores the LibraryAction to run; the other DATA_
     * keys follow the same EXTRA_BASE prefix scheme.
     */
    public static final String DATA_ACTION = EXTRA_BASE + ".ACTION";
    public static final String DATA_PRODUCT = EXTRA_BASE + ".PRODUCT";
    public static final String DATA_RELATION_PRODUCT = EXTRA_BASE + ".RELATION_PRODUCT";
    public static final String DATA_SIMLPE_PRODUCT = EXTRA_BASE + ".SIMPLE_PRODUCT";
    public static final String DATA_RELATION_PRODUCT_PRODUCT = EXTRA_BASE + ".RELATION_PRODUCT_PRODUCT";
    public static final String DATA_PRODUCT_CATEGORY = EXTRA_BASE + ".PRODUCT_CATEGORY";
    public static final String DATA_TICKETLIST_TAB = EXTRA_BASE + ".TICKETLIST_TAB";
    public static final String DATA_TAB_INIT_ACTION = EXTRA_BASE + ".TAB_ENTER_ACTION";

    /**
     * Result-Intent key that setLocationResult uses to store the LocationWrapper around the picked
     * location.
     */
    public static final String EXTRA_LOCATION = EXTRA_BASE + ".LOCATION";

    /**
     * Request code passed to startActivityForResult by every show method here that starts an
     * activity itself, and returned to the caller so onActivityResult can match it. The
     * showTicketListScreen overloads return launchTickeos's value instead.
     */
    public static final int LIBRARY_REQUEST_CODE = 8425;

    /**
     * Process-wide handlers held in public static fields, so they can be written directly or
     * through the setters below. They are null until set, and each set replaces the earlier
     * handler.
     */
    public static TickeosLibraryNavigationDrawerHandler sNavigationDrawerHandler;
    public static TickeosLibraryTabBarHandler sTabBarHandler;

    // START of callback stuff

    public static TickeosLibraryNavigationDrawerHandler getNavigationDrawerHandler() {
        return sNavigationDrawerHandler;
    }

    /**
     * Only one drawer handler is kept; registering a second one drops the first.
     */
    public static void setNavigationDrawerHandler(final TickeosLibraryNavigationDrawerHandler handler) {
        sNavigationDrawerHandler = handler;
    }

    public static TickeosLibraryTabBarHandler getTabBarHandler() {
        return sTabBarHandler;
    }

    /**
     * Like the drawer handler, the tab bar handler is a single static slot that the last caller
     * overwrites.
     */
    public static void setTabBarHandler(final TickeosLibraryTabBarHandler handler) {
        sTabBarHandler = handler;
    }

    /**
     * Sets whether the drawer toggle acts as a back button.
     * @param enableBackButton true if drawerToggle is a back button, false otherwise.
     */
    public static void setDrawerToggleIsBackButton(boolean enableBackButton) {
        // Writes a static flag in TickeosLibraryInternal, so the setting applies to every screen
        // that reads it from then on, not just to the next one opened.
        TickeosLibraryInternal.drawerToggleIsBackButton = enableBackButton;
    }

    /**
     * Add an TickeosLibraryProductSyncEventListener to receive events from the library.
     *
     * @param productSyncEventListener instance of the listener
     */
    public static boolean addProductSyncEventListener( final TickeosLibraryProductSyncEventListener productSyncEventListener ) {
        // Listeners are stored by TickeosLibraryInternal; this and every add/remove pair below
        // return its boolean unchanged, with no checks of their own here.
        return TickeosLibraryInternal.addProductSyncListener( productSyncEventListener );
    }

    /**
     * Removes an TickeosLibraryProductSyncEventListener from the library.
     *
     * @param productSyncEventListener instance of the listener
     */
    public static boolean removeProductSyncEventListener( final TickeosLibraryProductSyncEventListener productSyncEventListener ) {
        return TickeosLibraryInternal.removeProductSyncListener( productSyncEventListener );
    }

    /**
     * Ticket sync listeners use the TickeosLibraryTicketSyncEventListener2 type and are added and
     * removed through their own list in TickeosLibraryInternal.
     */
    public static boolean addTicketSyncEventListener( final TickeosLibraryTicketSyncEventListener2 ticketSyncEventListener ) {
        return TickeosLibraryInternal.addTicketSyncListener( ticketSyncEventListener );
    }

    public static boolean removeTicketSyncEventListener( final TickeosLibraryTicketSyncEventListener2 ticketSyncEventListener ) {
        return TickeosLibraryInternal.removeTicketSyncListener( ticketSyncEventListener );
    }

    public static boolean addTicketDownloadEventListener( final TickeosLibraryTicketDownloadEventListener ticketDownloadEventListener ) {
        return TickeosLibraryInternal.addTicketDownloadListener( ticketDownloadEventListener );
    }

    public static boolean removeTicketDownloadEventListener( final TickeosLibraryTicketDownloadEventListener ticketDownloadEventListener ) {
        return TickeosLibraryInternal.removeTicketDownloadListener( ticketDownloadEventListener );
    }

    public static boolean addPurchaseEventListener( final TickeosLibraryPurchaseEventListener purchaseEventListener ) {
        return TickeosLibraryInternal.addPurchaseListener( purchaseEventListener );
    }

    public static boolean removePurchaseEventListener( final TickeosLibraryPurchaseEventListener purchaseEventListener ) {
        return TickeosLibraryInternal.removePurchaseListener( purchaseEventListener );
    }

    /**
     * External product receivers are registered the same way as the event listeners, through
     * TickeosLibraryInternal.
     */
    public static boolean addExternalProductReceiver( final ExternalProductReceiver externalProductReceiver ) {
        return TickeosLibraryInternal.addExternalProductReceiver( externalProductReceiver );
    }

    public static boolean removeExternalProductReceiver( final ExternalProductReceiver externalProductReceiver ) {
        return TickeosLibraryInternal.removeExternalProductReceiver( externalProductReceiver );
    }

    /**
     * The tracker is stored per backend key, so each backend can carry its own tracker; the
     * context is passed on for that storage.
     */
    public static void setExternalTrackerForBackend( final Context pContext,final String backendKey, final TickeosLibraryExternalTracker tracker ) {
        TickeosLibraryInternal.setExternalTracker( pContext,backendKey, tracker );
    }

    public static boolean addLoginEventListener( final TickeosLibraryLoginEventListener loginEventListener ) {
        return TickeosLibraryInternal.addLoginListener( loginEventListener );
    }

    public static boolean removeLoginEventListener( final TickeosLibraryLoginEventListener loginEventListener ) {
        return TickeosLibraryInternal.removeLoginListener( loginEventListener );
    }

    // START of actual library-call stuff

    public static boolean downloadTicketTemplates( final Context context ) {
        // Without order positions this calls startTicketDownload. The overload below passes the
        // given positions to startSelectedTicketDownload, which buildDownloadFailedTicketDialog
        // also uses for a single purchase id.
        return TickeosLibraryInternal.startTicketDownload( context );
    }

    public static boolean downloadTicketTemplates( final Context context, final ArrayList<String> orderPositions ) {
        return TickeosLibraryInternal.startSelectedTicketDownload( context, orderPositions );
    }

    /**
     * Sync the latest Products from mobileBackend to enable an Ticketview to use the latest TicketTemplates which can be intensive.
     */
    public static boolean syncProducts( final Context context, final boolean silentSync ) {
        // Declared final and assigned only inside the try, so the success log after the catch
        // always sees the value the sync call returned.
        final boolean result;
        try {
            // The third argument is fixed at false, which the log entries record as
            // "completeRefresh". syncTickets, by contrast, defaults its complete refresh to true.
            result = TickeosLibraryInternal.startManifestSync( context, silentSync, false );
        } catch( final Throwable th ) {
            DebugLogger logger = TickeosLibraryInternal.getManager();
            if( logger != null ) {
                JsonObject params = InvocationLogHelper.createLogObject( context );
                params.addProperty( "silent", silentSync );
                params.addProperty( "completeRefresh", false );
                JsonObject jsonResult = InvocationLogHelper.toJsonValue( false );
                // The failure entry stores the exception only when it is a RuntimeException; an
                // Error is logged with a null exception and a false result, and is then still
                // rethrown.
                logger.insert( new DebugLogEntry( 3, "syncProducts", th instanceof RuntimeException ? (RuntimeException) th : null, params, jsonResult ) );
                // Flushing right after each insert keeps the entry even if the rethrown exception
                // ends the process.
                logger.flush();
            }
            throw th;
        }

        // The success entry repeats the same parameters but logs the real result returned by
        // startManifestSync, which may itself be false.
        DebugLogger logger = TickeosLibraryInternal.getManager();
        if( logger != null ) {
            JsonObject params = InvocationLogHelper.createLogObject( context );
            params.addProperty( "silent", silentSync );
            params.addProperty( "completeRefresh", false );
            JsonObject jsonResult = InvocationLogHelper.toJsonValue( result );
            logger.insert( new DebugLogEntry( 3, "syncProducts", null, params, jsonResult ) );
            logger.flush();
        }

        return result;
    }

    public static void updateOverviewList( final Context context ) {

        try {
            // Follows the same log-and-rethrow pattern as syncProducts. With no return value,
            // success is recorded as true and failure as false.
            TickeosLibraryInternal.startProductsWidgetUpdate( context );
        } catch( final Throwable th ) {
            final DebugLogger logger = TickeosLibraryInternal.getManager();
            if( logger != null ) {
                final JsonObject params = InvocationLogHelper.createLogObject( context );
                final JsonObject jsonResult = InvocationLogHelper.toJsonValue( false );
                logger.insert( new DebugLogEntry( 3, "updateOverviewList", th instanceof RuntimeException ? (RuntimeException) th : null, params, jsonResult ) );
                logger.flush();
            }
            throw th;
        }

        final DebugLogger logger = TickeosLibraryInternal.getManager();
        if( logger != null ) {
            final JsonObject params = InvocationLogHelper.createLogObject( context );
            final JsonObject jsonResult = InvocationLogHelper.toJsonValue( true );
            logger.insert( new DebugLogEntry( 3, "updateOverviewList", null, params, jsonResult ) );
            logger.flush();
        }
    }

    /**
     * The short overload always asks for a complete refresh (true).
     */
    public static boolean syncTickets( final Context context, final boolean silentSync ) {
        return syncTickets( context, silentSync, true );
    }

    /**
     * Sync the Tickets from the mobileBackend to enable an TicketList to be used.
     */
    public static boolean syncTickets( final Context context, final boolean silentSync, final boolean completeRefresh ) {
        // The last argument to startTicketSync is fixed at false for every caller of either
        // overload.
        return TickeosLibraryInternal.startTicketSync( context, silentSync, completeRefresh, false );
    }

    /**
     * Reports TickeosLibraryInternal.isResourcesReady(); no sync is started or awaited.
     */
    public static boolean hasSyncedProducts() {
        return TickeosLibraryInternal.isResourcesReady();
    }

    public static boolean hasSyncedTickets() {
        return TickeosLibraryInternal.isProductDownloadActive();
    }

    /**
     * Both first-sync checks read SyncStatus for the given context and do not initialize the
     * library.
     */
    public static boolean isFirstProductSync( final Context context ) {
        return SyncStatus.isFirstProductSync( context );
    }

    public static boolean isFirstTicketSync( final Context context ) {
        return SyncStatus.isFirstTicketSync( context );
    }

    public static long getLastProductSyncDate( final Context context ) {
        // Shifts the stored uptime by the distance to the present. If the sync was stored at
        // uptime 50,000 ms and uptime is now 80,000 ms, the result is currentTimeMillis minus
        // 30,000, i.e. 30 s ago. This holds only for values stored in the current boot, since
        // uptimeMillis restarts at boot and stops during deep sleep.
        final long syncUptime = SyncStatus.getLastProductSyncUptime( context );
        // converts the uptime timestamp into wall clock time
        return System.currentTimeMillis() + syncUptime - SystemClock.uptimeMillis();
    }

    public static long getLastTicketSyncDate( final Context context ) {
        // Same uptime-to-wall-clock arithmetic as getLastProductSyncDate, applied to the stored
        // ticket sync uptime.
        final long syncUptime = SyncStatus.getLastTicketSyncUptime( context );
        // converts the uptime timestamp into wall clock time
        return System.currentTimeMillis() + syncUptime - SystemClock.uptimeMillis();
    }

    public static int showTicketListScreen( final Activity activity ) {
        // Initialization comes first, since launchTickeos opens the library. Unlike most show
        // methods, this one passes a Bundle rather than an Intent and returns launchTickeos's own
        // return value.
        TickeosLibraryInternal.initialize( activity );

        final Bundle data = new Bundle();
        data.putSerializable( TickeosLibrary.DATA_ACTION, LibraryAction.SHOW_TICKET_LIST_SCREEN );
        return TickeosLibraryInternal.launchTickeos( activity, data );
    }

    public static int showTicketListScreen( final Activity activity, final TicketListTabId ticketTabId ) {
        TickeosLibraryInternal.initialize( activity );

        // The builder fills in the tab selection, and createData hands launchTickeos a Bundle
        // instead of an Intent.
        final TickeosIntentBuilder builder = new TickeosIntentBuilder();
        builder.showTicketsTab( ticketTabId );
        return TickeosLibraryInternal.launchTickeos( activity, builder.createData() );
    }

    public static void showTicket( final Context context, final String ticketId ) throws TicketNotFoundException {
        // No initialize call is made here; a TicketNotFoundException from
        // TickeosTicketActivity.open reaches the caller unchanged.
        TickeosTicketActivity.open( context, ticketId );
    }

    /**
     * Shows the dashboard as root screen. Returns -1 if the dashboard is disabled or the request code for activity result
     */
    public static int showDashboard( final Activity activity ) {

        // Must run before getActiveBackend below. When the backend has no dashboard, no activity
        // is started and -1 is returned instead of the request code.
        TickeosLibraryInternal.initialize( activity );

        if( BackendManager.getActiveBackend().hasDashboard() ) {
            final TickeosIntentBuilder builder = new TickeosIntentBuilder();
            // The dashboard is set both as root action and as the screen to show, so the Intent
            // opens it as the root screen.
            builder.rootAction( LibraryAction.SHOW_DASHBOARD );

            activity.startActivityForResult( builder.showDashboard().create( activity ), LIBRARY_REQUEST_CODE );

            return LIBRARY_REQUEST_CODE;
        } else {
            return -1;
        }
    }

    public static int showDefaultRootScreen( final Activity activity ) {

        TickeosLibraryInternal.initialize( activity );

        final TickeosIntentBuilder builder = new TickeosIntentBuilder();

        // Chooses the dashboard when the active backend offers one and the ticket list otherwise.
        // Because showDashboard repeats the same check, its -1 path is not reached from here while
        // the active backend stays the same.
        if( BackendManager.getActiveBackend().hasDashboard() ) {
            return showDashboard( activity );
        } else {
            return showTicketListScreen( activity );
        }
    }

    /**
     * Unlike most show methods, this neither calls initialize nor checks a backend feature before
     * starting the info screen.
     */
    public static int showInfoScreen( final Activity activity, final boolean withRootAction ) {
        final TickeosIntentBuilder builder = new TickeosIntentBuilder();

        // Without a root action the Intent only names the info screen; with one, SHOW_INFO_SCREEN
        // is also recorded as the root action.
        if( withRootAction ) {
            builder.rootAction( LibraryAction.SHOW_INFO_SCREEN );
        }

        activity.startActivityForResult( builder.showInfo().create( activity ), LIBRARY_REQUEST_CODE );

        return LIBRARY_REQUEST_CODE;
    }

    public static int showLoginData( final Activity activity, final boolean withRootAction ) {
        TickeosLibraryInternal.initialize( activity );
        final Backend currentBackend = BackendManager.getActiveBackend();
        // The feature check runs before the login check, so a backend without ChangeCredentials
        // yields IllegalArgumentException even for a logged-out user.
        final boolean hasPersonalDataFeature = currentBackend.hasFeatureChangeCredentials();

        if( !hasPersonalDataFeature ) {
            throw new IllegalArgumentException( "Feature ChangeCredentials is missing" );
        }
        return showLoginData_intern( activity, withRootAction );
    }

    /**
     * Expects initialize to have run already; isUserLoggedIn runs it again anyway. A logged-out
     * user gets IllegalStateException, and no activity is started.
     */
    private static int showLoginData_intern( final Activity activity, final boolean withRootAction ) {
        final boolean isLoggedIn = isUserLoggedIn( activity );
        if( !isLoggedIn ) {
            throw new IllegalStateException( "User not Logged in" );
        }

        final TickeosIntentBuilder builder = new TickeosIntentBuilder();

        if( withRootAction ) {
            builder.rootAction( LibraryAction.SHOW_CHANGE_LOGIN_CREDENTIALS_SCREEN );
        }

        activity.startActivityForResult( builder.showChangeLoginCredentials().create( activity ), LIBRARY_REQUEST_CODE );

        return LIBRARY_REQUEST_CODE;
    }

    public static int showPersonalData( final Activity activity, final boolean withRootAction ) {
        TickeosLibraryInternal.initialize( activity );
        final Backend currentBackend = BackendManager.getActiveBackend();
        // Same order as showLoginData: a missing CustomerData feature throws
        // IllegalArgumentException first, and the login check in showPersonalData_intern follows.
        final boolean hasPersonalDataFeature = currentBackend.hasFeatureCustomerData();

        if( !hasPersonalDataFeature ) {
            throw new IllegalArgumentException( "Feature CustomerData is missing" );
        }
        return showPersonalData_intern( activity, withRootAction );
    }

    private static int showPersonalData_intern( final Activity activity, final boolean withRootAction ) {
        // A logged-out user makes this throw IllegalStateException before the Intent is built.
        final boolean isLoggedIn = isUserLoggedIn( activity );
        if( !isLoggedIn ) {
            throw new IllegalStateException( "User not Logged in" );
        }

        final TickeosIntentBuilder builder = new TickeosIntentBuilder();

        if( withRootAction ) {
            builder.rootAction( LibraryAction.SHOW_PERSONAL_DATA_SCREEN );
        }

        activity.startActivityForResult( builder.showPersonalData().create( activity ), LIBRARY_REQUEST_CODE );

        return LIBRARY_REQUEST_CODE;
    }

    public static int showLoginScreen( final Activity activity, final boolean withRootAction ) {
        // The precondition is the reverse of the personal-data screens: the login screen opens
        // only for a logged-out user. isUserLoggedIn also performs the initialize call that this
        // method does not make itself.
        final boolean isLoggedIn = isUserLoggedIn( activity );
        if( isLoggedIn ) {
            throw new IllegalStateException( "User is already logged in! Please call TickeosLibrary.logoutCurrentUser(Context) first" );
        }

        final TickeosIntentBuilder builder = new TickeosIntentBuilder();

        if( withRootAction ) {
            builder.rootAction( LibraryAction.SHOW_LOGIN_SCREEN );
        }

        activity.startActivityForResult( builder.showLogin().create( activity ), LIBRARY_REQUEST_CODE );

        return LIBRARY_REQUEST_CODE;
    }

    public static TimeZone getTimezone( final Context pContext ) {
        // The library must be initialized before the active backend is read; the time zone comes
        // from that backend, not from the device.
        TickeosLibraryInternal.initialize( pContext );
        return BackendManager.getActiveBackend().getTimeZone();
    }

    public static int showProductListScreen( final Activity activity, final boolean withRootAction ) {
        // The whole body is inside the try, so a missing ProductList feature is also logged, with
        // result 0, before the IllegalArgumentException is rethrown.
        try {
            TickeosLibraryInternal.initialize( activity );

            if( !BackendManager.getActiveBackend().hasProductListFeature() ) {
                throw new IllegalArgumentException( "Feature ProductList is missing" );
            }

            final TickeosIntentBuilder builder = new TickeosIntentBuilder();

            if( withRootAction ) {
                builder.rootAction( LibraryAction.SHOW_PRODCUT_LIST_SCREEN );
            }

            activity.startActivityForResult( builder.showProductList().create( activity ), LIBRARY_REQUEST_CODE );
        } catch( final Throwable th ) {
            final DebugLogger logger = TickeosLibraryInternal.getManager();
            if( logger != null ) {
                final JsonObject params = InvocationLogHelper.createLogObject( activity );
                params.addProperty( "standaloneScreen", withRootAction );
                // The failure entry records result 0, while the success entry below records
                // LIBRARY_REQUEST_CODE, the value actually returned.
                logger.insert( new DebugLogEntry( 2, "showProductListScreen", th instanceof RuntimeException ? (RuntimeException) th : null, params, InvocationLogHelper.toJsonValue( 0 ) ) );
                logger.flush();
            }
            throw th;
        }

        final DebugLogger logger = TickeosLibraryInternal.getManager();
        if( logger != null ) {
            final JsonObject params = InvocationLogHelper.createLogObject( activity );
            params.addProperty( "standaloneScreen", withRootAction );
            logger.insert( new DebugLogEntry( 2, "showProductListScreen", null, params, InvocationLogHelper.toJsonValue( LIBRARY_REQUEST_CODE ) ) );
            logger.flush();
        }
        return LIBRARY_REQUEST_CODE;
    }

    public static int showProductListScreenByCategoryId( final Activity activity, final boolean withRootAction, final TICKeosCategoryIdentifier categoryId ) {

        TickeosLibraryInternal.initialize( activity );

        // categoryId is read before the feature check, so a null categoryId throws
        // NullPointerException first. Note that CategoryIdentifierModel takes the identifier first
        // and the type second.
        final CategoryIdentifierModel categoryIdentifierModel = new CategoryIdentifierModel( categoryId.getIdentifier(), categoryId.getType() );

        if( !BackendManager.getActiveBackend().hasProductListFeature() ) {
            throw new IllegalArgumentException( "Feature ProductList is missing" );
        }

        // Reads the categories tree stored as JSON in the prefs. With no stored value, Gson's
        // fromJson returns null for the null string, and the plain product list opens instead.
        final String treeData = MobileShopPrefStore.getString2( activity, MobileShopPrefKey.CATEGORIES_TREE, null );
        final CategoriesTree categoriesTree = GsonHolder.getGson().fromJson( treeData, CategoriesTree.class );

        if( categoriesTree == null ) {
            return showProductListScreen( activity, withRootAction );
        }

        // A category not found in the stored tree also falls back to the plain product list, so
        // every path here opens some product screen or throws.
        final Category category = CategoryFilter.findCategory( categoriesTree.getCategories(), categoryIdentifierModel );

        if( category != null ) {
            final TickeosIntentBuilder builder = new TickeosIntentBuilder();

            if( withRootAction ) {
                builder.rootAction( LibraryAction.SHOW_PRODCUT_LIST_SCREEN );
            }

            // The category is added to the Intent, and no debug log entry is written on this path.
            // Only the fallbacks through showProductListScreen log.
            activity.startActivityForResult( builder
                    .showProductCategory( category )
                    .create( activity ), LIBRARY_REQUEST_CODE );

            return LIBRARY_REQUEST_CODE;
        } else {
            return showProductListScreen( activity, withRootAction );
        }
    }

    /**
     * Each of these setters stores an Intent per backend key in TickeosLibraryInternal. Only the
     * journey planner setter returns its boolean.
     */
    public static void setProductListIntent( final Context pContext, final String backend, final Intent intent ) {
        TickeosLibraryInternal.setProductListIntent( pContext, backend, intent );
    }

    public static boolean setJourneyPlannerIntent( final Context pContext, final String backend, final Intent intent ) {
        return TickeosLibraryInternal.setJourneyPlannerIntent( pContext, backend, intent );
    }

    public static void setTicketListIntent( final Context pContext, final String backend, final Intent intent ) {
        TickeosLibraryInternal.setTicketListIntent( pContext, backend, intent );
    }

    public static void setLocationPickerIntent( final Context pContext, final String backend, final Intent intent ) {
        TickeosLibraryInternal.setLocationPickerIntent( pContext, backend, intent );
    }

    public static void setLocationResult( final Activity activity, final TICKeosMobileShopLocation location ) {
        // The location is wrapped in LocationWrapper before it goes into the Intent. Android
        // delivers this result to the starting activity only once the picker activity finishes, so
        // the caller still has to call finish.
        final Intent resultData = new Intent();
        final LocationWrapper locationWrapper = new LocationWrapper( location );
        resultData.putExtra( EXTRA_LOCATION, locationWrapper );
        activity.setResult( Activity.RESULT_OK, resultData );
    }

    public static void requestAccessToken( final Context pContext, final String pClient, final TickeosLibraryAccessTokenCallback pCallback ) {
        // Failures come as codes through one callback method: -2 when not logged in, -1 when the
        // response has no token, and otherwise an HTTP status.
        if( !isUserLoggedIn( pContext ) ) {
            pCallback.onAccessTokenRequestFailed( -2 ); // -2 => not logged in
            return;
        }

        final ClientAuthRequest clientAuthRequest = new ClientAuthRequest( pClient );
        final AccessTokenRequest request = new AccessTokenRequest( pContext, clientAuthRequest );
        // The Request gets two failure callbacks. The first always reports
        // HttpURLConnection.HTTP_UNAUTHORIZED (401), and the second forwards the status code it
        // receives.
        new Request<TClientAuthResponse>( () -> pCallback.onAccessTokenRequestFailed( HttpURLConnection.HTTP_UNAUTHORIZED ), status -> {
            final int statusCode = status.getStatusCode();
            pCallback.onAccessTokenRequestFailed( statusCode );
        } ) {
            @Override
            public void onResult( final HttpResult<TClientAuthResponse> result ) {
                super.onResult( result );
            }

            @Override
            public void onSuccess( final TClientAuthResponse data ) {
                // A successful response without a token is still reported as a failure, with -1,
                // so onAccessTokenAvailable is only ever called with a non-null token.
                if( data.getAccessToken() != null ) {
                    pCallback.onAccessTokenAvailable( data.getAccessToken() );
                } else {
                    pCallback.onAccessTokenRequestFailed( -1 ); // -1 => no access token in the response
                }
            }

            @Override
            public void onFinished() {
                // NOP
            }

        }.execute( request );
    }

    public static List<BaseTicketMeta> getTickets( final Context pContext ) {
        // Reads the stored ticket metadata from the local database through TicketMetaTable, sorted
        // by validity. No sync or network request is started.
        TickeosLibraryInternal.initialize( pContext );
        final TicketMetaTable metaTable = new TicketMetaTable( DatabaseProvider.getInstance( pContext ) );
        return metaTable.getAllSortedByValidity();
    }

    public static Set<String> getBackendKeys( final Context pContext ) {
        return BackendManager.getKeys( pContext );
    }

    public static String getSelectedBackend( final Context pContext ) {
        // The backend manager is initialized before the active backend is read, so this works
        // before any other library call.
        BackendManager.ensureInitialized( pContext );

        return BackendManager.getActiveBackend().getKey();
    }

    public static void setBackend( final Context pContext, final String backendKey ) {
        // An unknown key throws IllegalArgumentException before anything changes. The selection is
        // then stored using the application context.
        if( !BackendManager.isValidBackendKey( pContext, backendKey ) ) {
            throw new IllegalArgumentException( "Invalid backendKey " + backendKey );
        }

        final Backend backend = BackendManager.getBackend( pContext,backendKey );
        BackendManager.setSelectedBackend( pContext.getApplicationContext(), backend );
    }

    public static boolean updateBackend( final Context pContext, final String backendKey, final String applicationId, final String supplierId ) {
        // Writes the new ids into the Backend object that BackendManager returns. A missing
        // backend throws IllegalArgumentException, so any return is true.
        final Backend backend = BackendManager.getBackend( pContext,backendKey );

        if( backend == null ) {
            throw new IllegalArgumentException( "no such backend: " + backendKey );
        }

        backend.setApplicationId( applicationId );
        backend.setSupplierId( supplierId );

        return true;
    }

    public static boolean isBackendSelectionRequired( final Context pContext ) {
        BackendManager.ensureInitialized( pContext );

        // Selection is required only when none is selected and more than one backend exists. With
        // one backend this is false even before any selection.
        return !BackendManager.hasSelectedBackend( pContext ) && BackendManager.getBackendCount() > 1;
    }

    /**
     * Returns the current MyTicket username or null if it is not configured.
     * Use isUserLoggedIn() to check if credentials exist.
     */
    public static String getCurrentUser( final Context pContext ) {
        try {
            // The NotLoggedInException from requireUsername becomes null here, so callers never
            // see that exception. No initialize call is made.
            return MobileShopSession.requireUsername( pContext );
        } catch( final NotLoggedInException e ) {
            return null;
        }
    }

    public static boolean isUserLoggedIn( final Context pContext ) {
        TickeosLibraryInternal.initialize( pContext );
        // Both conditions must hold: a session that counts as logged in but does not use
        // credentials is reported as not logged in.
        return MobileShopSession.isLoggedIn( pContext ) && MobileShopSession.usesCredentials( pContext );
    }

    public static void logoutCurrentUser( final Context pContext ) {
        // Delegates to MobileShopSession.requestLogout. The show methods that require a logged-in
        // user rely on isUserLoggedIn afterwards.
        MobileShopSession.requestLogout( pContext );
    }

    /**
     * Uses the fully qualified androidx AlertDialog, because android.app.AlertDialog is imported
     * for buildDownloadFailedTicketDialog.
     */
    public static androidx.appcompat.app.AlertDialog getBackendSelectionDialog( final Context pContext, final boolean cancelable ) {
        return BackendManager.createSelectionDialog( pContext, cancelable );
    }

    public static int showProduct( final Activity activity, final TICKeosMobileShopProductData productData, final boolean withRootAction ) {
        // product and purchasable are declared before the try so the catch block can log whatever
        // was built before the failure, leaving product out when it is still null.
        TickeosLibraryProduct product = null;
        boolean purchasable = false;
        try {
            TickeosLibraryInternal.initialize( activity );
            product = new TickeosLibraryProduct( productData );

            final ProductAvailabilityChecker checker = new ProductAvailabilityChecker( activity.getApplicationContext(), product );
            // The availability result is only logged. The product screen is started whether or not
            // the product is purchasable.
            purchasable = checker.isAvailable();

            final TickeosIntentBuilder builder = new TickeosIntentBuilder();
            if( withRootAction ) {
                builder.rootAction( LibraryAction.SHOW_PRODUCT_SCREEN );
            }
            builder.showProduct( product );
            activity.startActivityForResult( builder.create( activity ), LIBRARY_REQUEST_CODE );
        } catch( final Throwable th ) {
            final DebugLogger logger = TickeosLibraryInternal.getManager();
            if( logger != null ) {
                final JsonObject params = InvocationLogHelper.createLogObject( activity );
                if( product != null ) {
                    params.add( "libraryProduct", InvocationLogHelper.getGson().toJsonTree( product, TickeosLibraryProduct.class ) );
                }
                params.add( "productData", InvocationLogHelper.toJsonValue( productData ) );
                params.add( "standaloneScreen", new JsonPrimitive( withRootAction ) );
                final JsonObject result = InvocationLogHelper.toJsonValue( purchasable );
                result.addProperty( "result", 0 );
                // DebugLogResultEntry takes the exception last, unlike DebugLogEntry, and gets it
                // only for a RuntimeException.
                logger.insert( new DebugLogResultEntry( 2, "showProduct", params, result, th instanceof RuntimeException ? (RuntimeException) th : null ) );
                logger.flush();
            }
            throw th;
        }

        final DebugLogger logger = TickeosLibraryInternal.getManager();
        if( logger != null ) {
            final JsonObject params = InvocationLogHelper.createLogObject( activity );
            // On success product is always set, so it is logged without the null check the failure
            // path needs.
            params.add( "libraryProduct", InvocationLogHelper.getGson().toJsonTree( product, TickeosLibraryProduct.class ) );
            params.add( "productData", InvocationLogHelper.toJsonValue( productData ) );
            params.add( "standaloneScreen", new JsonPrimitive( withRootAction ) );
            final JsonObject result = InvocationLogHelper.toJsonValue( purchasable );
            result.addProperty( "result", 0 );
            logger.insert( new DebugLogResultEntry( 2, "showProduct", params, result, null ) );
            logger.flush();
        }
        return LIBRARY_REQUEST_CODE;
    }

    public static int showProduct( final Activity activity, final TICKeosMobileShopSimpleProductData simpleProductData, final boolean withRootAction ) {
        TickeosLibrarySimpleProduct simpleProduct = null;
        boolean purchasable = false;
        try {
            TickeosLibraryInternal.initialize( activity );
            simpleProduct = new TickeosLibrarySimpleProduct( simpleProductData );

            // Availability for a simple product is checked by its identifier alone, using the
            // application context.
            final SimpleProductAvailabilityChecker checker = new SimpleProductAvailabilityChecker( activity.getApplicationContext(), simpleProduct.getIdentifier() );
            purchasable = checker.isAvailable();

            final TickeosIntentBuilder builder = new TickeosIntentBuilder();

            if( withRootAction ) {
                builder.rootAction( LibraryAction.SHOW_PRODUCT_SCREEN );
            }

            // As with the full product, the purchasable result is logged but does not decide
            // whether the screen opens.
            activity.startActivityForResult( builder.showProduct( simpleProduct ).create( activity ), LIBRARY_REQUEST_CODE );
        } catch( final Throwable th ) {
            final DebugLogger logger = TickeosLibraryInternal.getManager();
            if( logger != null ) {
                final JsonObject params = InvocationLogHelper.createLogObject( activity );
                if( simpleProduct != null ) {
                    params.add( "libProd", InvocationLogHelper.getGson().toJsonTree( simpleProduct, TickeosLibrarySimpleProduct.class ) );
                }
                params.add( "simpleProductData", InvocationLogHelper.toJsonValue( simpleProductData ) );
                params.add( "standaloneScreen", new JsonPrimitive( withRootAction ) );
                final JsonObject result = InvocationLogHelper.toJsonValue( purchasable );
                result.addProperty( "result", 0 );
                logger.insert( new DebugLogResultEntry( 2, "showProduct", params, result, th instanceof RuntimeException ? (RuntimeException) th : null ) );
                logger.flush();
            }
            throw th;
        }

        final DebugLogger logger = TickeosLibraryInternal.getManager();
        if( logger != null ) {
            final JsonObject params = InvocationLogHelper.createLogObject( activity );
            params.add( "libProd", InvocationLogHelper.getGson().toJsonTree( simpleProduct, TickeosLibrarySimpleProduct.class ) );
            params.add( "simpleProductData", InvocationLogHelper.toJsonValue( simpleProductData ) );
            params.add( "standaloneScreen", new JsonPrimitive( withRootAction ) );
            final JsonObject result = InvocationLogHelper.toJsonValue( purchasable );
            result.addProperty( "result", 0 );
            logger.insert( new DebugLogResultEntry( 2, "showProduct", params, result, null ) );
            logger.flush();
        }
        return LIBRARY_REQUEST_CODE;
    }

    public static int showProduct( final Activity activity, final TICKeosMobileShopRelationData relationData, final boolean withRootAction ) {
        ProductFilter productFilter = null;
        try {
            TickeosLibraryInternal.initialize( activity );
            String service = relationData.getTMSService();
            // A null or empty TMS service from the relation data is replaced by the active
            // backend's service; e.g. an empty "" service falls back to getTmsService(). This
            // method does no availability check.
            if( service == null || TextUtils.isEmpty( service ) ) {
                service = BackendManager.getActiveBackend().getTmsService();
            }

            // The filter is built from the reference, the path and the resolved service, and is
            // the only product data put into the Intent.
            productFilter = new ProductFilter( relationData.getTMSReference(), relationData.getTMSPath(), service );

            final TickeosIntentBuilder builder = new TickeosIntentBuilder();

            if( withRootAction ) {
                builder.rootAction( LibraryAction.SHOW_PRODUCT_SCREEN );
            }

            activity.startActivityForResult( builder.showProduct( productFilter ).create( activity ), LIBRARY_REQUEST_CODE );
        } catch( final Throwable th ) {
            final DebugLogger logger = TickeosLibraryInternal.getManager();
            if( logger != null ) {
                final JsonObject params = InvocationLogHelper.createLogObject( activity );
                if( productFilter != null ) {
                    params.add( "prodIdent", InvocationLogHelper.getGson().toJsonTree( productFilter, ProductFilter.class ) );
                }
                params.add( "relationData", InvocationLogHelper.toJsonValue( relationData ) );
                params.add( "standaloneScreen", new JsonPrimitive( withRootAction ) );
                final JsonObject result = InvocationLogHelper.toJsonValue( true );
                result.addProperty( "result", 0 );
                logger.insert( new DebugLogResultEntry( 2, "showProduct", params, result, th instanceof RuntimeException ? (RuntimeException) th : null ) );
                logger.flush();
            }
            throw th;
        }

        final DebugLogger logger = TickeosLibraryInternal.getManager();
        if( logger != null ) {
            final JsonObject params = InvocationLogHelper.createLogObject( activity );
            params.add( "prodIdent", InvocationLogHelper.getGson().toJsonTree( productFilter, ProductFilter.class ) );
            params.add( "relationData", InvocationLogHelper.toJsonValue( relationData ) );
            params.add( "standaloneScreen", new JsonPrimitive( withRootAction ) );
            final JsonObject result = InvocationLogHelper.toJsonValue( true );
            result.addProperty( "result", 0 );
            logger.insert( new DebugLogResultEntry( 2, "showProduct", params, result, null ) );
            logger.flush();
        }
        return LIBRARY_REQUEST_CODE;
    }

    @Deprecated
    public static int showProduct( final Activity activity, final TICKeosMobileShopRelationProduct relationProduct, final boolean withRootAction ) {
        try {
            // The null check is made inside the try, so a missing relationProduct is logged
            // through the catch block before the IllegalArgumentException goes to the caller.
            if( relationProduct == null ) {
                throw new IllegalArgumentException( "relationProduct == null" );
            }

            TickeosLibraryInternal.initialize( activity );
            final TickeosIntentBuilder builder = new TickeosIntentBuilder();

            if( withRootAction ) {
                builder.rootAction( LibraryAction.SHOW_PRODUCT_SCREEN );
            }

            activity.startActivityForResult( builder.showProduct( relationProduct ).create( activity ), LIBRARY_REQUEST_CODE );
        } catch( final Throwable th ) {
            final DebugLogger logger = TickeosLibraryInternal.getManager();
            if( logger != null ) {
                final JsonObject params = InvocationLogHelper.createLogObject( activity );
                params.add( "relationProduct", InvocationLogHelper.getGson().toJsonTree( relationProduct, TICKeosMobileShopRelationProduct.class ) );
                params.add( "standaloneScreen", new JsonPrimitive( withRootAction ) );
                final JsonObject result = InvocationLogHelper.toJsonValue( true );
                result.addProperty( "result", 0 );
                logger.insert( new DebugLogResultEntry( 2, "showProduct", params, result, th instanceof RuntimeException ? (RuntimeException) th : null ) );
                logger.flush();
            }
            throw th;
        }

        final DebugLogger logger = TickeosLibraryInternal.getManager();
        if( logger != null ) {
            final JsonObject params = InvocationLogHelper.createLogObject( activity );
            params.add( "relationProduct", InvocationLogHelper.getGson().toJsonTree( relationProduct, TICKeosMobileShopRelationProduct.class ) );
            params.add( "standaloneScreen", new JsonPrimitive( withRootAction ) );
            final JsonObject result = InvocationLogHelper.toJsonValue( true );
            result.addProperty( "result", 0 );
            logger.insert( new DebugLogResultEntry( 2, "showProduct", params, result, null ) );
            logger.flush();
        }
        return LIBRARY_REQUEST_CODE;
    }

    @Deprecated
    public static Cancelable loadRelationProduct( final Context context, final TICKeosMobileShopRelationData relationData, final TickeosLibraryRelationProductRequestCallback callback ) {
        ProductFilter productFilter = null;
        Request<ProductData> request;
        try {
            // Both arguments are checked inside the try, so each IllegalArgumentException is
            // logged before it is rethrown.
            if( relationData == null ) {
                throw new IllegalArgumentException( "relationData == null" );
            }
            if( callback == null ) {
                throw new IllegalArgumentException( "callback == null" );
            }

            // Same service fallback as showProduct with relation data. It runs before initialize
            // below, so it reads whatever backend is active at that point.
            String service = relationData.getTMSService();
            if( service == null || TextUtils.isEmpty( service ) ) {
                service = BackendManager.getActiveBackend().getTmsService();
            }

            productFilter = new ProductFilter( relationData.getTMSReference(), relationData.getTMSPath(), service );

            TickeosLibraryInternal.initialize( context );
            // The returned Request is handed back as the Cancelable, so the caller can cancel the
            // load; results reach the callback, not the return value.
            request = TickeosLibraryInternal.requestRelationProduct( context, productFilter, relationData, callback );
        } catch( final Throwable th ) {
            // On failure the logged flag is error == null, which is true only when the thrown
            // Throwable was not a RuntimeException.
            final RuntimeException error = th instanceof RuntimeException ? (RuntimeException) th : null;
            final DebugLogger logger = TickeosLibraryInternal.getManager();
            if( logger != null ) {
                final JsonObject params = InvocationLogHelper.createLogObject( context );
                if( productFilter != null ) {
                    params.add( "relIdent", InvocationLogHelper.getGson().toJsonTree( productFilter, ProductFilter.class ) );
                }
                params.add( "relationData", InvocationLogHelper.toJsonValue( relationData ) );
                final JsonObject result = InvocationLogHelper.toJsonValue( error == null );
                result.addProperty( "result", "null" );
                logger.insert( new DebugLogResultEntry( 3, "loadRelationProduct", params, result, error ) );
                logger.flush();
            }
            throw th;
        }

        final DebugLogger logger = TickeosLibraryInternal.getManager();
        if( logger != null ) {
            final JsonObject params = InvocationLogHelper.createLogObject( context );
            params.add( "relIdent", InvocationLogHelper.getGson().toJsonTree( productFilter, ProductFilter.class ) );
            params.add( "relationData", InvocationLogHelper.toJsonValue( relationData ) );
            final JsonObject result = InvocationLogHelper.toJsonValue( true );
            // The success entry records whether a request object was returned, as the text
            // "Cancelable" or "null".
            result.addProperty( "result", request != null ? "Cancelable" : "null" );
            logger.insert( new DebugLogResultEntry( 3, "loadRelationProduct", params, result, null ) );
            logger.flush();
        }
        return request;
    }

    public static boolean purchaseableProduct( final Context context, final TICKeosMobileShopProductData productData ) {
        TickeosLibraryProduct product = null;
        // checkSkipped lets the return value report purchasable without running the checker. The
        // log still records the unchanged purchasable flag.
        boolean checkSkipped = false;
        boolean purchasable = false;
        try {
            TickeosLibraryInternal.initialize( context );
            product = new TickeosLibraryProduct( productData );

            // With the check disabled, no ProductAvailabilityChecker is created, so no
            // availability lookup is made at all.
            if( BackendManager.getActiveBackend().isPurchasableCheckDisabled() ) {
                // the product counts as purchasable, the log entry still records false
                checkSkipped = true;
            } else {
                final ProductAvailabilityChecker checker = new ProductAvailabilityChecker( context.getApplicationContext(), product );
                purchasable = checker.isAvailable();
            }
        } catch( final Throwable th ) {
            final DebugLogger logger = TickeosLibraryInternal.getManager();
            if( logger != null ) {
                final JsonObject params = InvocationLogHelper.createLogObject( context );
                if( product != null ) {
                    params.add( "libraryProduct", InvocationLogHelper.getGson().toJsonTree( product, TickeosLibraryProduct.class ) );
                }
                params.add( "productData", InvocationLogHelper.toJsonValue( productData ) );
                final JsonPrimitive result = new JsonPrimitive( false );
                logger.insert( new DebugLogResultEntry( 1, "purchaseableProduct", params, result, th instanceof RuntimeException ? (RuntimeException) th : null ) );
                logger.flush();
            }
            throw th;
        }

        final DebugLogger logger = TickeosLibraryInternal.getManager();
        if( logger != null ) {
            final JsonObject params = InvocationLogHelper.createLogObject( context );
            params.add( "libraryProduct", InvocationLogHelper.getGson().toJsonTree( product, TickeosLibraryProduct.class ) );
            params.add( "productData", InvocationLogHelper.toJsonValue( productData ) );
            final JsonPrimitive result = new JsonPrimitive( purchasable );
            logger.insert( new DebugLogResultEntry( 1, "purchaseableProduct", params, result, null ) );
            logger.flush();
        }
        // The result is true when the check was skipped or when the checker said the product is
        // available; e.g. skipped plus purchasable false still returns true.
        return checkSkipped || purchasable;
    }

    public static boolean purchaseableProduct( final Context context, final TICKeosMobileShopSimpleProductData simpleProductData ) {
        String ident = null;
        final boolean purchasable;
        try {
            TickeosLibraryInternal.initialize( context );
            // A null simpleProductData throws NullPointerException here. It is logged with result
            // false and rethrown, and ident stays null, so it is left out of the log.
            ident = simpleProductData.getTMSIdentifier();

            // Unlike showProduct, this checker gets the given context instead of the application
            // context, and there is no skip for a disabled purchasable check.
            final SimpleProductAvailabilityChecker checker = new SimpleProductAvailabilityChecker( context, ident );
            purchasable = checker.isAvailable();
        } catch( final Throwable th ) {
            final DebugLogger logger = TickeosLibraryInternal.getManager();
            if( logger != null ) {
                final JsonObject params = InvocationLogHelper.createLogObject( context );
                if( ident != null ) {
                    params.add( "ident", InvocationLogHelper.getGson().toJsonTree( ident ) );
                }
                params.add( "simpleProductData", InvocationLogHelper.toJsonValue( simpleProductData ) );
                final JsonPrimitive result = new JsonPrimitive( false );
                logger.insert( new DebugLogResultEntry( 1, "purchaseableProduct", params, result, th instanceof RuntimeException ? (RuntimeException) th : null ) );
                logger.flush();
            }
            throw th;
        }

        final DebugLogger logger = TickeosLibraryInternal.getManager();
        if( logger != null ) {
            final JsonObject params = InvocationLogHelper.createLogObject( context );
            if( ident != null ) {
                params.add( "ident", InvocationLogHelper.getGson().toJsonTree( ident ) );
            }
            params.add( "simpleProductData", InvocationLogHelper.toJsonValue( simpleProductData ) );
            final JsonPrimitive result = new JsonPrimitive( purchasable );
            logger.insert( new DebugLogResultEntry( 1, "purchaseableProduct", params, result, null ) );
            logger.flush();
        }
        return purchasable;
    }

    /**
     * Returns the product categories of the stored categories tree.
     */
    public static Map<TICKeosCategoryIdentifier, String> getProductCategories( final Context pContext ) {

        TickeosLibraryInternal.initialize( pContext );

        final Map<TICKeosCategoryIdentifier, String> results = new HashMap<>();
        // Reads the same stored categories tree JSON as showProductListScreenByCategoryId; when
        // nothing is stored, the empty map is returned.
        final String treeData = MobileShopPrefStore.getString2( pContext, MobileShopPrefKey.CATEGORIES_TREE, null );
        final CategoriesTree categoriesTree = GsonHolder.getGson().fromJson( treeData, CategoriesTree.class );

        if( categoriesTree == null ) {
            return results;
        }

        final List<Category> flatCategories = categoriesTree.getCategories();

        // Only categories that CategoryFilter.filter keeps end up in the map, each keyed by a
        // CategoryKey built from type then identifier and mapped to its name.
        final List<Category> filteredCats = CategoryFilter.filter( flatCategories );
        for( final Category category : filteredCats ) {
            // CategoryKey is used as the map key, so it must be a TICKeosCategoryIdentifier. The
            // key's equality decides whether two categories with the same type and identifier
            // overwrite each other.
            results.put( new CategoryKey( category.getIdentifierModel().getType(), category.getIdentifierModel().getIdentifier() ), category.getName() );
        }

        return results;
    }

    public static AlertDialog.Builder buildDownloadFailedTicketDialog( final Context context, final BaseTicketMeta baseTicketMeta ) {
        // The purchase id is read once, when the builder is made, and captured by the button
        // listener. The caller still has to create and show the dialog.
        String purchaseId = baseTicketMeta.getPurchaseId();
        return new AlertDialog.Builder( context )
                .setTitle( R.string.error_ticket_downlaod_failed_title )
                .setMessage( R.string.error_ticket_downlaod_failed )
                .setPositiveButton( R.string.error_ticket_downlaod_failed_button_download, ( dialog, which ) -> {
                    // The positive button starts a selected download for just this one purchase
                    // id. The negative button has no listener and only closes the dialog.
                    TickeosLibraryInternal.startSelectedTicketDownload( context, ListUtils.toList( new String[] { purchaseId } ) );
                } )
                .setNegativeButton( R.string.error_ticket_downlaod_failed_button_cancel, null );
    }

    public static void disableAllAppShortcuts() {
        // Turns off both shortcut groups; the two methods below switch each group on its own.
        ShortcutHelper.setProductsEnabled( false );
        ShortcutHelper.setTicketsEnabled( false );
    }

    public static void setMyTicketAppShortcutActive( boolean isActive ) {
        ShortcutHelper.setTicketsEnabled( isActive );
    }

    public static void setProductListAppShortcutActive( boolean isActive ) {
        ShortcutHelper.setProductsEnabled( isActive );
    }

    /**
     * Whether the user may select the backend.
     * @param pContext
     * @return Always true.
     */
    public static boolean hasFeatureBackendSelectableByUser( final Context pContext ) {
        // The context is ignored, and the result is true on every call.
        return true;
    }

    /**
     * LibraryActions to controll the Library
     */
    public enum LibraryAction {
        /**
         * Open the Dashboard screen.
         */
        SHOW_DASHBOARD,

        /**
         * Open the Product screen.
         */
        SHOW_PRODUCT_SCREEN,

        /**
         * Root action that showInfoScreen sets when withRootAction is true.
         */
        SHOW_INFO_SCREEN,

        /**
         * Root action that showPersonalData sets when withRootAction is true.
         */
        SHOW_PERSONAL_DATA_SCREEN,

        /**
         * Root action that showLoginData sets when withRootAction is true.
         */
        SHOW_CHANGE_LOGIN_CREDENTIALS_SCREEN,

        /**
         * Root action that showLoginScreen sets when withRootAction is true.
         */
        SHOW_LOGIN_SCREEN,

        /**
         * Root action set both by showProductListScreen and by its category-id variant.
         */
        SHOW_PRODCUT_LIST_SCREEN,

        /**
         * Open the TicketList screen.
         */
        SHOW_TICKET_LIST_SCREEN,

        SHOW_REQUEST_RECEIPT,

        /**
         * Let the Library enter an Screen and perform it on it.
         */
        ENTER_TAB,
    }
}
