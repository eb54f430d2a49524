/*
 * Acts as the shared static hub behind the library's public entry points. It holds the listener
 * sets, readiness flags and per-backend stored intents that the rest of the library reads, and it
 * sets up process-wide services once. The start methods each call initialize first and then hand a
 * result receiver to a background service; that receiver turns the integer result codes it gets
 * into calls on the matching listener set. routeActivityAction and forwardToFragment read an
 * action from a Bundle and show the matching fragment after clearing the activity's back stack.
 * Resource loading either opens a stream straight from the resource store or, while the resource
 * service is working, queues a callback that ResourceBroadcastReceiver fires when the file
 * arrives.
 */
package de.rendavia.mticket.library;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.mticket.DialogFactory;
import de.rendavia.mticket.EosFragmentManager;
import de.rendavia.mticket.MessageListener;
import de.rendavia.mticket.ResourceListener;
import de.rendavia.mticket.TICKeosMobileShopRelationData;
import de.rendavia.mticket.TICKeosMobileShopRelationProduct;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.TickeosLibraryExternalTracker;
import de.rendavia.mticket.TickeosLibraryLoginEventListener;
import de.rendavia.mticket.TickeosLibraryProduct;
import de.rendavia.mticket.TickeosLibraryProductSyncEventListener;
import de.rendavia.mticket.TickeosLibraryPurchaseEventListener;
import de.rendavia.mticket.TickeosLibraryRelationProductRequestCallback;
import de.rendavia.mticket.TickeosLibraryTicketDownloadEventListener;
import de.rendavia.mticket.TickeosLibraryTicketSyncEventListener2;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.backend.structure.Backend;
import de.rendavia.mticket.buyticket.product.ExternalProductFragment;
import de.rendavia.mticket.buyticket.product.ExternalProductReceiver;
import de.rendavia.mticket.buyticket.product.ProductClickHandler;
import de.rendavia.mticket.buyticket.product.ProductFragment;
import de.rendavia.mticket.buyticket.productlist.ProductListFragment;
import de.rendavia.mticket.buyticket.productlist.ProductListPagerFragment;
import de.rendavia.mticket.common.ListUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.TimeUtils;
import de.rendavia.mticket.dao.favorite.FavoriteDao;
import de.rendavia.mticket.storage.product.OptionLabelResolver;
import de.rendavia.mticket.persistence.debuglog.DebugLogger;
import de.rendavia.mticket.rebuycart.RebuyCartUpdater;
import de.rendavia.mticket.rebuycart.TicketMetaTable;
import de.rendavia.mticket.rebuycart.TicketStorageHelper;
import de.rendavia.mticket.rebuycart.TicketTable;
import de.rendavia.mticket.resourcecache.ResourceDao;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.fragment.customerdata.CustomerDataFragment;
import de.rendavia.mticket.fragment.dashboard.DashboardFragment;
import de.rendavia.mticket.fragment.login.LoginFragment;
import de.rendavia.mticket.fragment.password.CustomerLoginCredentialsFragment;
import de.rendavia.mticket.fragment.receipt.ReceiptFragment;
import de.rendavia.mticket.fragment.ticketlist.TicketListPagerFragment;
import de.rendavia.mticket.fragment.web.purchase.BrowserPurchaseFragment;
import de.rendavia.mticket.init.ApplicationInitializer;
import de.rendavia.mticket.helper.JsonMapperFactory;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.favorites.BaseFavorite;
import de.rendavia.mticket.model.favorites.ProductData;
import de.rendavia.mticket.model.favorites.ProductFilter;
import de.rendavia.mticket.model.favorites.RelationQuery;
import de.rendavia.mticket.model.resource.Resource;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketIdParcel;
import de.rendavia.mticket.model.ticket.TicketResponse;
import de.rendavia.mticket.model.ticket.request.LayoutRequest;
import de.rendavia.mticket.model.ticket.request.SimpleRequest;
import de.rendavia.mticket.options.InfoOptionFragment;
import de.rendavia.mticket.request.ErrorListener;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.request.Request;
import de.rendavia.mticket.request.relation.RelationQueryRequest;
import de.rendavia.mticket.request.task.RequestTask;
import de.rendavia.mticket.services.BaseResultReceiver;
import de.rendavia.mticket.services.resources.ResourceService;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadService;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.services.widget.BaseAppWidgetProvider;
import de.rendavia.mticket.services.widget.ProductsWidgetUpdateService;
import de.rendavia.mticket.session.MobileShopSession;
import de.rendavia.mticket.session.SessionListener;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefStore;
import de.rendavia.mticket.tracking.TrackingManager;
import de.tickeos.mobile.android.R;

import app.http.listener.CompletionListener;
import app.http.task.HttpResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The class is final and every member is static, so all callers in the process share the same
 * listener sets, flags and stored intents.
 */
public final class TickeosLibraryInternal {
    /**
     * Each listener set is a CopyOnWriteArraySet. A listener can therefore be added or removed
     * while another thread is notifying, and each notification loop walks a snapshot. Adding a
     * listener that is already present leaves the set unchanged and returns false.
     */
    public static CopyOnWriteArraySet<TickeosLibraryLoginEventListener> loginListeners;
    public static CopyOnWriteArraySet<ResourceListener> resourceListeners;
    public static CopyOnWriteArraySet<TickeosLibraryProductSyncEventListener> productSyncListeners;
    public static CopyOnWriteArraySet<MessageListener> messageListeners;
    public static CopyOnWriteArraySet<TickeosLibraryPurchaseEventListener> purchaseListeners;
    public static CopyOnWriteArraySet<TickeosLibraryTicketSyncEventListener2> ticketSyncListeners;
    public static CopyOnWriteArraySet<TickeosLibraryTicketDownloadEventListener> ticketDownloadListeners;
    /**
     * Holds callbacks for resources requested while ResourceService was working.
     * loadResourceStream adds entries; ResourceBroadcastReceiver removes an entry after firing it,
     * and removeResourceCallbacksFor drops entries by owner. Because it is a plain ArrayList, both
     * removers walk it by index from the end, so a removal never shifts an entry that has not been
     * visited yet.
     */
    public static ArrayList<ResourceLoadCallback> resourceCallbacks;

    /**
     * Created lazily by addExternalProductReceiver, so it stays null until the first receiver is
     * added. Readers should use getExternalProductReceivers, which never returns null.
     */
    @Nullable
    public static CopyOnWriteArraySet<ExternalProductReceiver> externalProductReceivers;

    /**
     * Set to true through setResourcesReady when the product sync receiver gets result code 1.
     * Nothing in this class sets it back to false.
     */
    public static boolean resourcesReady = false;
    public static boolean productDownloadActive = false;
    /**
     * Becomes true when the manifest receiver gets result code 20 or 22, or when startManifestSync
     * finds that the service did not start. Like resourcesReady, it is never reset here.
     */
    public static boolean manifestSyncDone = false;
    /**
     * Guards initialize so its setup runs only on the first call.
     */
    public static boolean initialized = false;
    /**
     * Built inside initialize, so getManager returns null until initialize has run.
     */
    public static DebugLogger manager;
    /**
     * Stores caller-supplied intents under a prefixed name per backend, using one of the prefixes
     * TICKETLIST, PRODUCTLIST, LOCATIONPICKER or JOURNEYPLANNER. The field is final, so
     * getPendingIntents always hands out this same Bundle, and mergePendingIntents writes into it.
     */
    public static final Bundle pendingIntents = new Bundle();

    public static boolean libraryReady;
    /** Whether the library screens' drawer toggle acts as a back button. */
    public static boolean drawerToggleIsBackButton;

    static {
        // These sets are created eagerly in the static initializer, so the getters and add methods
        // never see null here, unlike externalProductReceivers.
        loginListeners = new CopyOnWriteArraySet<>();
        resourceListeners = new CopyOnWriteArraySet<>();
        productSyncListeners = new CopyOnWriteArraySet<>();
        messageListeners = new CopyOnWriteArraySet<>();
        purchaseListeners = new CopyOnWriteArraySet<>();
        ticketSyncListeners = new CopyOnWriteArraySet<>();
        ticketDownloadListeners = new CopyOnWriteArraySet<>();
        resourceCallbacks = new ArrayList<>();
    }

    /**
     * initialize registers this with MobileShopSession. It passes session login and logout events
     * on to every registered login listener, including the SessionLoginListener that initialize
     * adds.
     */
    public static SessionListener sessionListener = new SessionListener() {
        @Override
        public void onLogout() {
            // getLoginListeners returns a raw CopyOnWriteArraySet, so the cast restores the
            // element type for the enhanced for loop.
            for (TickeosLibraryLoginEventListener listener : (CopyOnWriteArraySet<TickeosLibraryLoginEventListener>) getLoginListeners()) {
                listener.onUserLoggedOut();
            }
        }

        @Override
        public void onLogin() {
            for (TickeosLibraryLoginEventListener listener : (CopyOnWriteArraySet<TickeosLibraryLoginEventListener>) getLoginListeners()) {
                listener.onUserLoggedIn();
            }
        }
    };

    /**
     * Always returns true, so the result carries no information; the receiver that calls this
     * ignores it.
     */
    public static boolean setResourcesReady() {
        resourcesReady = true;
        return true;
    }

    public static boolean setManifestSyncDone() {
        manifestSyncDone = true;
        return true;
    }

    /**
     * Only the first call does any work; later calls return at once because initialized is already
     * true. Every start method in this class calls it, so callers need not call it themselves. All
     * setup below uses the application context rather than the context passed in, so the caller
     * may pass an Activity.
     */
    public static void initialize(Context context) {
        if (!initialized) {
            Context applicationContext = context.getApplicationContext();

            TimeUtils.init(applicationContext);
            // force the initialization of android.os.AsyncTask
            try {
                Class.forName("android.os.AsyncTask");
            } catch (ClassNotFoundException e) {
            }

            // The framework's CookieSyncManager needs createInstance before any getInstance call,
            // so the instance is created early, before any later library code can use it.
            CookieSyncManager.createInstance(applicationContext);
            TrackingManager.init(applicationContext);
            // Connects session login and logout to the listener loop in sessionListener.
            MobileShopSession.setListener(sessionListener);
            BackendManager.init(applicationContext);
            ApplicationInitializer.init(applicationContext);
            // Registers ResourceBroadcastReceiver with the local broadcast manager for the two
            // ResourceService actions. The initialized guard makes this happen once, so there is
            // one such receiver per process, and this class never unregisters it.
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(applicationContext);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ResourceService.ACTION_FINISHED);
            filter.addAction(ResourceService.ACTION_FILE_LOADED);
            ResourceBroadcastReceiver receiver = new ResourceBroadcastReceiver();
            manager.registerReceiver((BroadcastReceiver)receiver, filter);
            // The WeakReference is created and dereferenced at once, so DatabaseProvider simply
            // receives the application context.
            TickeosLibraryInternal.manager = new DebugLogger(
                    applicationContext,
                    DatabaseProvider.getInstance(new WeakReference<>(applicationContext).get())
            );
            // Set once the DebugLogger exists. The two steps below also run only on this first
            // call, so SessionLoginListener is added exactly once.
            initialized = true;

            // init widget provider
            BaseAppWidgetProvider.init(applicationContext);

            // listener that resets session state when the user logs out
            TickeosLibraryInternal.addLoginListener(new SessionLoginListener(applicationContext));
        }
    }

    /**
     * Initializes the library first, so the widget update service can be started without any
     * earlier setup.
     */
    public static void startProductsWidgetUpdate(Context context) {
        TickeosLibraryInternal.initialize(context);
        ProductsWidgetUpdateService.start(context);
    }

    /**
     * A null key or a key with no matching backend throws IllegalArgumentException, and nothing is
     * stored in either case. No getter for this prefix exists here; the intent can be read back
     * with getStoredIntent and the full prefixed name.
     */
    public static void setTicketListIntent(Context context, String key, Intent intent) {
        if (key == null)
            throw new IllegalArgumentException("backendKey == null");

        if (BackendManager.getBackend(context, key) == null)
            throw new IllegalArgumentException("Backend " + key + " does not exist");

        // Intents are stored per backend under a prefixed name; for example, key "abc" gives
        // "de.rendavia.mticket.TickeosLibrary.TICKETLIST.abc". A later call with the same key
        // replaces the earlier intent.
        String name = "de.rendavia.mticket.TickeosLibrary.TICKETLIST." + key;
        TickeosLibraryInternal.pendingIntents.putParcelable(name, intent);
    }

    /**
     * Each remove method returns true only if the listener was in the set; removing a listener
     * that is absent returns false.
     */
    public static boolean removeTicketSyncListener(TickeosLibraryTicketSyncEventListener2 listener) {
        return ticketSyncListeners.remove(listener);
    }

    public static boolean removeTicketDownloadListener(TickeosLibraryTicketDownloadEventListener listener) {
        return ticketDownloadListeners.remove(listener);
    }

    public static boolean removeLoginListener(TickeosLibraryLoginEventListener listener) {
        return loginListeners.remove(listener);
    }

    public static boolean removeProductSyncListener(TickeosLibraryProductSyncEventListener listener) {
        return productSyncListeners.remove(listener);
    }

    public static boolean removeMessageListener(MessageListener listener) {
        return messageListeners.remove(listener);
    }

    public static boolean removePurchaseListener(TickeosLibraryPurchaseEventListener listener) {
        return purchaseListeners.remove(listener);
    }

    public static boolean removeResourceListener(ResourceListener listener) {
        return resourceListeners.remove(listener);
    }

    /**
     * Runs on the caller's thread. The loop walks a snapshot, so a listener removed during
     * notification still gets this call.
     */
    public static void notifyPurchaseInterrupted() {
        Iterator<TickeosLibraryPurchaseEventListener> iterator = purchaseListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onPurchaseInterrupted();
        }
    }

    /**
     * Unlike the location picker setter, this one refuses to store when the backend has the
     * product list feature and throws SecurityException. The intent is therefore kept only for
     * backends without that feature.
     */
    public static void setProductListIntent(Context context, String key, Intent intent) {
        if (key == null)
            throw new IllegalArgumentException("backendKey == null");

        if (BackendManager.getBackend(context, key) == null)
            throw new IllegalArgumentException("Backend " + key + " does not exist");

        if (BackendManager.getBackend(context, key).hasProductListFeature())
            throw new SecurityException("Product List Feature is enabled");

        String name = "de.rendavia.mticket.TickeosLibrary.PRODUCTLIST." + key;
        TickeosLibraryInternal.pendingIntents.putParcelable(name, intent);
    }

    /**
     * Looks up the intent under the currently active backend's key. If nothing was stored for that
     * key, for example because the intent was set for another backend, the result is null.
     */
    public static Intent getProductListIntent() {
        String name = "de.rendavia.mticket.TickeosLibrary.PRODUCTLIST." +
                BackendManager.getActiveBackend().getKey();
        return getStoredIntent(name);
    }

    /**
     * Overwrites any "origin" in the caller's Bundle with "timetable". Inside the library activity
     * the action is routed in place and 0 is returned. From any other activity, the library
     * activity is started for a result with request code 8425, and that code is returned so the
     * caller can match it in onActivityResult. Example: in the in-place path a bundle that carried
     * origin "rebuy_ticket" now reads "timetable", so forwardToFragment shows a plain
     * ProductFragment.
     */
    public static int launchTickeos(Activity activity, Bundle data) {
        data.putString("origin", "timetable");

        if (activity instanceof TickeosActivity) {
            routeActivityAction((TickeosActivity)activity, data, false);
            return 0;
        }

        Intent intent = new Intent(activity, TickeosActivity.class);
        intent.putExtra("de.rendavia.mticket.TickeosLibrary.DATA", data);
        int resultCode = 8425;
        activity.startActivityForResult(intent, resultCode);
        return resultCode;
    }

    /**
     * Returns false without creating the set when no receiver has ever been added.
     */
    public static boolean removeExternalProductReceiver(@NonNull ExternalProductReceiver receiver) {
        return externalProductReceivers != null && externalProductReceivers.remove(receiver);
    }

    /**
     * When z is true, an entry screen is forwarded first. It is the TAB_ENTER_ACTION from the
     * bundle or, if that is missing or ENTER_TAB, the dashboard when the active backend has one
     * and the ticket list otherwise. The requested action is then forwarded too. Example: z true,
     * no entry action, a backend with a dashboard and SHOW_LOGIN_SCREEN leads to SHOW_DASHBOARD
     * and then SHOW_LOGIN_SCREEN. When z is false, only the action is forwarded, and a missing
     * action shows nothing.
     */
    public static void routeActivityAction(TickeosActivity activity, Bundle data, boolean z) {
        TickeosLibrary.LibraryAction action = (TickeosLibrary.LibraryAction)data.getSerializable("de.rendavia.mticket.TickeosLibrary.ACTION");

        // The backend is read on every call but is used only to choose a default entry screen when
        // z is true.
        Backend backend = BackendManager.getActiveBackend();

        if (z) {
            TickeosLibrary.LibraryAction enterAction = (TickeosLibrary.LibraryAction)data.getSerializable("de.rendavia.mticket.TickeosLibrary.TAB_ENTER_ACTION");
            if (enterAction == null || enterAction == TickeosLibrary.LibraryAction.ENTER_TAB) {
                if (backend.hasDashboard()) {
                    enterAction = TickeosLibrary.LibraryAction.SHOW_DASHBOARD;
                } else {
                    enterAction = TickeosLibrary.LibraryAction.SHOW_TICKET_LIST_SCREEN;
                }
            }

            // Skips the entry forward when it matches the requested action, so one screen is not
            // forwarded twice. A null action never matches, so in that case only the entry screen
            // is shown.
            if (enterAction != action) {
                forwardToFragment(activity, data, enterAction);
            }
        }

        if (action != null) {
            forwardToFragment(activity, data, action);
        }
    }

    /**
     * Clears the back stack before choosing anything, then picks a screen by action. Every branch
     * returns after one outcome: a fragment shown or added, or a hand-off to ProductClickHandler.
     * An action without a case of its own is logged and falls back to the ticket list.
     */
    public static void forwardToFragment(TickeosActivity activity, Bundle data, TickeosLibrary.LibraryAction action) {
        EosFragmentManager eosFragmentManager = activity.getEosFragmentManager();
        eosFragmentManager.clearBackStack();
        switch (action) {
        // The checks run in a fixed order, and the first match wins: a browser-purchase backend;
        // then a stored favorite id; then origin "personal_topseller"; then a rebuy request with
        // origin "rebuy_ticket". If none match, a plain ProductFragment is built from the bundle.
        case SHOW_PRODUCT_SCREEN: {
            TickeosLibraryProduct product = (TickeosLibraryProduct)data.getParcelable("de.rendavia.mticket.TickeosLibrary.PRODUCT");

            // The product parcel is read before this check but is used only here, to build the
            // browser purchase URL.
            if (BackendManager.getActiveBackend().isBrowserPurchase()) {
                String url = BackendManager.getActiveBackend().getBrowserPurchaseUrl(activity, product);
                String title = activity.getString(R.string.headline_product);

                BrowserPurchaseFragment fragment = new BrowserPurchaseFragment(url, title);
                eosFragmentManager.showFragment(fragment, data, "BrowserPurchaseFragment");
                return;
            }

            // A favorite id takes priority over the origin checks below. The favorite is loaded by
            // that id, and its identifier decides between the external layout screen and normal
            // click handling.
            if (data.containsKey(ProductFragment.ARG_PRODUCT_ID)) {
                DatabaseProvider dbProvider = DatabaseProvider.getInstance(activity);
                BaseFavorite favorite = new FavoriteDao(dbProvider).getById(data.getLong(ProductFragment.ARG_PRODUCT_ID));

                // An external favorite carries its ticket action as a LayoutRequest. It is added
                // with addFragment instead of showFragment, as is done for layout-capable rebuy
                // requests below.
                if (favorite.getProductIdentifier().isExternal()) {
                    ExternalProductFragment fragment = new ExternalProductFragment();
                    fragment.setRequest((LayoutRequest)favorite.getTicketAction());
                    activity.getEosFragmentManager().addFragment(fragment, "ExternalProductFragment");
                    return;
                }

                // A regular favorite goes through the shared click handler with the favorite set
                // and no cart product. Its identifier is first passed through
                // OptionLabelResolver.validateProduct.
                ProductClickHandler.onProductClicked(
                    OptionLabelResolver.validateProduct(activity, favorite.getProductIdentifier()),
                    favorite, null, activity, "");
                return;
            }

            // A personal topseller entry comes from a cart product parcel instead of a stored
            // favorite, so the click handler gets a null favorite and the cart product.
            if (data.containsKey("origin") && data.get("origin").equals("personal_topseller")) {
                CartProduct cartProduct = data.getParcelable(ProductFragment.ARG_CART_PRODUCT);
                ProductClickHandler.onProductClicked(
                    OptionLabelResolver.validateProduct(activity, cartProduct.getProductIdentifier()),
                    null, cartProduct, activity, "");
                return;
            }

            // Falls back to a plain ProductFragment unless both a rebuy request is present and the
            // origin is "rebuy_ticket". Example: a bundle with a rebuy request and origin
            // "timetable" still ends up here.
            if (!data.containsKey(ProductFragment.ARG_REBUY_REQUEST) || !data.get("origin").equals("rebuy_ticket")) {
                ProductFragment fragement = new ProductFragment();
                eosFragmentManager.showFragment(fragement, data, "ProductFragment");
                return;
            }

            // The kind of rebuy request picks the screen. Layout-capable requests open the
            // external product screen; all other requests are expected to be SimpleRequest and
            // configure ProductFragment.
            de.rendavia.mticket.model.ticket.request.Request request = data.getParcelable(ProductFragment.ARG_REBUY_REQUEST);
            if (request.isLayoutSupported()) {
                ExternalProductFragment fragment = new ExternalProductFragment();
                fragment.setRequest((LayoutRequest)request);
                activity.getEosFragmentManager().addFragment(fragment, "ExternalProductFragment");
                return;
            }

            ProductFragment fragment = new ProductFragment();
            fragment.setRequest((SimpleRequest)request);
            eosFragmentManager.showFragment(fragment, data, "ProductFragment");
            return;
        }
        case SHOW_LOGIN_SCREEN:
            eosFragmentManager.showFragment(new LoginFragment(), data, "LoginFragment");
            return;
        case SHOW_PERSONAL_DATA_SCREEN:
            eosFragmentManager.showFragment(new CustomerDataFragment(), data, "CustomerDataFragment");
            return;
        case SHOW_CHANGE_LOGIN_CREDENTIALS_SCREEN:
            eosFragmentManager
                    .showFragment(new CustomerLoginCredentialsFragment(), data, "CustomerLoginCredentialsFragment");
            return;
        // A backend with a browser product list gets a web page titled with the product headline.
        // Otherwise the backend's pager flag chooses between the paged list and the single list.
        case SHOW_PRODCUT_LIST_SCREEN:

            if (BackendManager.getActiveBackend().isBrowserProductList()) {
                String url = BackendManager.getActiveBackend().getBrowserProductListUrl(activity);
                String title = activity.getString(R.string.headline_product);
                BrowserPurchaseFragment fragment = new BrowserPurchaseFragment(url, title);
                eosFragmentManager.showFragment(fragment, data, "BrowserPurchaseFragment");
                return;
            }

            if (BackendManager.getActiveBackend().hasProductListPager()) {
                eosFragmentManager.showFragment(new ProductListPagerFragment(), data, "ProductListPagerFragment");
            } else {
                eosFragmentManager.showFragment(new ProductListFragment(), data, "ProductListFragment");
            }
            return;
        case SHOW_TICKET_LIST_SCREEN:
            eosFragmentManager.showFragment(new TicketListPagerFragment(), data, "TicketListPagerFragment");
            return;
        case SHOW_REQUEST_RECEIPT:
            eosFragmentManager.showFragment(new ReceiptFragment(), data, "ReceiptFragment");
            return;
        case SHOW_DASHBOARD :
            eosFragmentManager.showFragment(new DashboardFragment(), data,"DashboardFragment");
            return;
        case SHOW_INFO_SCREEN:
            eosFragmentManager.showFragment(new InfoOptionFragment(), data,"InfoOptionFragment");
            return;
        // Also reached by actions that have no screen of their own. Example: routeActivityAction
        // with z false and action ENTER_TAB lands here and shows the ticket list, because the
        // ENTER_TAB mapping applies only to the entry screen.
        default:
            LogCat.e("TickeosLibraryInternal", "forwardToFragment: unknown action: ".concat(String.valueOf(action)));
            eosFragmentManager.showFragment(new TicketListPagerFragment(), data, "TicketListPagerFragment");
            return;
        }
    }

    /**
     * Returns null until initialize has run.
     */
    public static DebugLogger getManager() {
        return manager;
    }

    public static boolean isResourcesReady() {
        return resourcesReady;
    }

    /**
     * Passes the locale tag of the current resources as the language, plus a
     * ProductSyncResultReceiver. That receiver is built with new Handler(), so the calling thread
     * must have a Looper. If the service reports that it did not start, the sync counts as done
     * and message listeners get onMessageDownloadNoChanges at once on this thread. The service's
     * boolean is returned unchanged.
     */
    public static boolean startManifestSync(Context context, boolean showErrors, boolean forcedSync) {
        initialize(context);
        String lang = JsonMapperFactory.getLocaleTag(context.getResources()).toString();

        // showErrors is stored on the receiver and checked only on its failure path.
        ProductSyncResultReceiver receiver = new ProductSyncResultReceiver(new Handler(), context, showErrors);
        boolean rc = ManifestSyncService.start(context, receiver, forcedSync, lang);
        if (!rc) {
            manifestSyncDone = true;
            for (MessageListener listener : messageListeners) {
                listener.onMessageDownloadNoChanges();
            }
        }
        return  rc;
    }

    /**
     * These raw-typed getters return the live collections, not copies. Adding or removing through
     * them changes the shared state, and callers cast the elements themselves.
     */
    public static ArrayList getResourceCallbacks() {
        return resourceCallbacks;
    }

    public static CopyOnWriteArraySet getTicketDownloadListeners() {
        return ticketDownloadListeners;
    }

    public static CopyOnWriteArraySet getResourceListeners() {
        return resourceListeners;
    }

    public static CopyOnWriteArraySet getLoginListeners() {
        return loginListeners;
    }

    public static CopyOnWriteArraySet getProductSyncListeners() {
        return productSyncListeners;
    }

    public static CopyOnWriteArraySet getMessageListeners() {
        return messageListeners;
    }

    public static CopyOnWriteArraySet getTicketSyncListeners() {
        return ticketSyncListeners;
    }

    /**
     * A null listener is rejected with false and is not stored; a listener already present also
     * yields false.
     */
    public static boolean addTicketSyncListener(TickeosLibraryTicketSyncEventListener2 listener) {
        return listener == null ? false : ticketSyncListeners.add(listener);
    }

    public static boolean addTicketDownloadListener(TickeosLibraryTicketDownloadEventListener listener) {
        return listener == null ? false : ticketDownloadListeners.add(listener);
    }

    public static boolean addLoginListener(TickeosLibraryLoginEventListener listener) {
        return listener == null ? false : loginListeners.add(listener);
    }

    public static boolean addProductSyncListener(TickeosLibraryProductSyncEventListener listener) {
        return listener == null ? false : productSyncListeners.add(listener);
    }

    /**
     * Returns false when the listener is already registered.
     */
    public static boolean addMessageListener(MessageListener listener) {
        return messageListeners.add(listener);
    }

    public static boolean addPurchaseListener(TickeosLibraryPurchaseEventListener listener) {
        return listener == null ? false : purchaseListeners.add(listener);
    }

    public static boolean addResourceListener(ResourceListener listener) {
        return resourceListeners.add(listener);
    }

    /**
     * Like notifyPurchaseInterrupted, this runs synchronously over a snapshot of the purchase
     * listeners.
     */
    public static void notifyPurchaseFinished() {
        Iterator<TickeosLibraryPurchaseEventListener> iterator = purchaseListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onPurchaseFinished();
        }
    }

    /**
     * The showErrors argument becomes the receiver's suppressErrorDialog flag, so true hides the
     * dialog when the service reports result code -1. downloadOnStop makes the receiver start a
     * full ticket download when it gets result code 5. A Looper is needed on this thread for the
     * Handler.
     */
    public static boolean startTicketSync(Context context, boolean showErrors, boolean downloadOnStop, boolean forced) {
        TickeosLibraryInternal.initialize(context);
        TicketSyncResultReceiver receiver = new TicketSyncResultReceiver(new Handler(), context, showErrors, downloadOnStop);
        return TicketSyncService.start(context, receiver, forced);
    }

    public static boolean isProductDownloadActive() {
        return productDownloadActive;
    }

    public static boolean isManifestSyncDone() {
        return manifestSyncDone;
    }

    /**
     * Starts a download with no ticket selection. Its receiver only notifies download listeners
     * and never shows a dialog.
     */
    public static boolean startTicketDownload(Context context) {
        TickeosLibraryInternal.initialize(context);
        TicketDownloadResultReceiver receiver = new TicketDownloadResultReceiver(new Handler());
        return TicketDownloadService.start(context, receiver);
    }

    /**
     * Works like startTicketDownload but passes the given list of strings on to the service.
     */
    public static boolean startSelectedTicketDownload(Context context, ArrayList<String> arrayList) {
        TickeosLibraryInternal.initialize(context);
        TicketDownloadResultReceiver receiver = new TicketDownloadResultReceiver(new Handler());
        return TicketDownloadService.start(context, receiver, arrayList);
    }

    /**
     * Needs an Activity context whose layout has the horizontal progress bar views, since both
     * lookups cast the context to Activity; the bar is shown before the request starts. On success
     * it stores the returned tickets, deletes the local meta and ticket rows for this purchase id,
     * refreshes the rebuy cart and notifies sync and download listeners. Errors and responses
     * without tickets hide the bar and show a dialog instead.
     */
    public static void downloadTicketMeta(final Context context, final BaseTicketMeta baseTicketMeta) {
        final RelativeLayout relativeLayout = (RelativeLayout)((Activity)context).findViewById(R.id.progressbar_horizontal);
        ((TextView)((Activity)context).findViewById(R.id.progressbar_text))
            .setText(R.string.tickeos_dialog_transfer_ticket_running_message);
        relativeLayout.setVisibility(View.VISIBLE);

        // The meta's purchase id becomes the ticket id of the request.
        TicketIdParcel ticketId = new TicketIdParcel();
        ticketId.setTicketId(baseTicketMeta.getPurchaseId());
        final RequestTask requestMetaTask = RequestTask.create(context, ticketId);

        // This anonymous Request handles failures through the ErrorListener and results through
        // onSuccess; execute starts it with the task built above.
        new Request<TicketResponse>((ErrorListener)new ErrorListener() {
            @Override
            public void onError(HttpResponseStatus httpResponseStatus) {
                LogCat.w("TickeosLibraryInternal", "onErrorOccured status=" + String.valueOf(httpResponseStatus));
                // Skips the UI work once the activity is finishing, because showing a dialog on a
                // window that is going away can fail with a bad token error.
                if (context instanceof Activity && !((Activity)context).isFinishing()) {
                    relativeLayout.setVisibility(View.INVISIBLE);
                    TickeosLibraryInternal.showErrorDialog(context, httpResponseStatus);
                }
            }
        }) {
            @Override
            public void onSuccess(TicketResponse ticketResponse) {
                // Sync listeners hear the start, with the number of returned tickets, before
                // anything is stored.
                if (ticketResponse.hasTickets()) {
                    Iterator<TickeosLibraryTicketSyncEventListener2> iterator2 = TickeosLibraryInternal.getTicketSyncListeners().iterator();
                    while (iterator2.hasNext()) {
                        TickeosLibraryTicketSyncEventListener2 listener =iterator2.next();
                        listener.onTicketMetaDownloadStarted(ticketResponse.getTickets().size());
                    }
                    // Tickets are stored first; the rows matching the meta's purchase id are then
                    // deleted from both tables, and the rebuy cart is refreshed last.
                    TicketStorageHelper.storeTickets(context, ticketResponse.getTickets());
                    // The list is built from a one-element array holding baseTicketMeta, and the
                    // purchase ids collected from it drive the deletions below.
                    List metaList = ListUtils.toList(new BaseTicketMeta[]{baseTicketMeta});
                    ArrayList<String> purchaseIds = new ArrayList<>(metaList.size());
                    for (BaseTicketMeta meta : (List<BaseTicketMeta>) metaList) {
                        purchaseIds.add(meta.getPurchaseId());
                    }
                    new TicketMetaTable(DatabaseProvider.getInstance(context)).deleteByPurchaseIds(purchaseIds);
                    new TicketTable(DatabaseProvider.getInstance(context)).deleteByPurchaseIds(purchaseIds);
                    RebuyCartUpdater.refresh(context);
                } else if (ticketResponse.hasPrintableMessage()) {
                    if (context instanceof Activity && (((Activity)context).isFinishing()) ) {
                        return;
                    }
                    relativeLayout.setVisibility(View.INVISIBLE);
                    TickeosLibraryInternal.showErrorMessage(context, (CharSequence)ticketResponse.getMessage());
                    return;
                } else {
                    if (context instanceof Activity && (((Activity)context).isFinishing()) ) {
                        return;
                    }
                    relativeLayout.setVisibility(View.INVISIBLE);
                    TickeosLibraryInternal.showErrorMessage(context, (CharSequence)context.getString(R.string.error_unknown_error_occured));
                    return;
                }
                // Reached only after tickets were stored, since every other branch returned early.
                if (context instanceof Activity && !((Activity)context).isFinishing()) {
                    relativeLayout.setVisibility(View.INVISIBLE);
                }
                // Each sync listener gets finished, with the response's ticket ids, and then
                // stopped right after. This mirrors result codes 3 and 5 of
                // TicketSyncResultReceiver but never starts a follow-up download.
                Iterator<TickeosLibraryTicketSyncEventListener2> iterator = getTicketSyncListeners().iterator();
                while (iterator.hasNext()) {
                    TickeosLibraryTicketSyncEventListener2 listener = iterator.next();
                    listener.onTicketMetaDownloadFinished(ticketResponse.getTicketIds());
                    listener.onTicketMetaDownloadStopped();
                }
                // Download listeners get the same all-finished call that
                // TicketDownloadResultReceiver sends for result code 2.
                Iterator<TickeosLibraryTicketDownloadEventListener> iterator3 = getTicketDownloadListeners().iterator();
                while (iterator3.hasNext()) {
                    iterator3.next().onAllTicketDownloadsFinished();
                }
                // A successful response can still carry a message. It is shown in a result dialog
                // with its own title instead of as an error.
                if (ticketResponse.hasPrintableMessage()
                        && !(context instanceof Activity && ((Activity)context).isFinishing())) {
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.tickeos_dialog_transfer_ticket_result_title)
                            .setMessage(ticketResponse.getMessage())
                            .setPositiveButton(R.string.dialog_set, null)
                            .create().show();
                }
            }
        }.execute(requestMetaTask);
    }

    /**
     * When ResourceService is idle, the callback runs at once with a stream from the resource
     * store. While it is working, a callback keyed by the resource identifier is queued, and
     * ResourceBroadcastReceiver fires it when a file with that identifier arrives. No stream is
     * closed here, so the callback is responsible for closing it. The owner lets
     * removeResourceCallbacksFor drop queued callbacks.
     */
    public static void loadResourceStream(final Context context, final Object owner, @NonNull final String key,
                                          @NonNull TickeosLibraryInternal.StreamCallback callback) {
        if (key == null)
            throw new NullPointerException("key == null");

        // A callback queued here fires only on a matching file broadcast. If the service finishes
        // without loading that identifier, the callback stays queued until
        // removeResourceCallbacksFor drops it.
        if (ResourceService.isWorking()) {
            getResourceCallbacks().add(new ResourceLoadCallback(){
                @Override
                public boolean matches(Resource resource) {
                    return key.equals(resource.getIdentifier());
                }

                @Override
                public Object getOwner() {
                    return owner;
                }

                @Override
                public void onFileLoaded(File file) {
                    InputStream stream = null;
                    try {
                        // A null file, which the receiver produces when a broadcast has no path,
                        // also reaches the callback as a null stream.
                        stream = file == null ? null : new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        // the callback receives null if the file cannot be opened
                    }
                    callback.onStreamLoaded(stream);
                }
            });
        } else {
            // On the immediate path the stream comes from openResourceStream and may be null when
            // the resource is not available.
            callback.onStreamLoaded(openResourceStream(context, key));
        }
    }

    /**
     * Loads a drawable from resources.
     *
     * @param context Context
     *
     * @param resourceName resource identifier
     *
     * @return the drawable or null
     */
    public static Drawable loadDrawable(Context context, String resourceName) {
        // A null name returns null without touching the resource store.
        if (resourceName == null)
            return null;

        Drawable drawable = null;
        InputStream stream = openResourceStream(context, resourceName);
        if (stream != null) {
            // The drawable is decoded fully before the stream is closed. A failure while closing
            // is only logged, and the decoded drawable is still returned.
            drawable = Drawable.createFromStream(stream, null);
            try {
                stream.close();
            } catch (IOException e) {
                LogCat.e("TickeosLibraryInternal", "IOException: " + e.getMessage());
            }
        }

        return drawable;
    }

    /**
     * Interface to provide a callback for resource streams.
     */
    public interface StreamCallback {
        /**
         * Called when a stream for a resource is available.
         * @param stream resource InputStream or null, if resource could not be loaded.
         */
        void onStreamLoaded(@Nullable InputStream stream);
    }
    /**
     * Opens a resource stream.
     *
     * @return resource InputStream or null if not available.
     */
    @Nullable
    public static InputStream openResourceStream(final Context context, @NonNull final String resourceName) {
        if (resourceName == null)
            throw new NullPointerException("key == null");

        // Lookups are scoped to the active backend's key, so this name is resolved in that
        // backend's resource store only.
        final String backendKey = BackendManager.getActiveBackend().getKey();
        DatabaseProvider dbProvider = DatabaseProvider.getInstance(context);
        ResourceDao dao = new ResourceDao(context, dbProvider, backendKey);
        return dao.openResource(resourceName);
    }

    /**
     * Removes all resource callbacks for the given owning object.
     * @param owner owner object
     */
    public static void removeResourceCallbacksFor(Object owner) {
        // Walks from the end, so removing index i leaves the unvisited entries below i in place.
        // owner must be non-null because equals is called on it.
        for (int i = resourceCallbacks.size() - 1; i >= 0; i--) {
            if (owner.equals(resourceCallbacks.get(i).getOwner())){
                resourceCallbacks.remove(i);
            }
        }
    }

    /**
     * The backend must have the location picker feature; otherwise SecurityException is thrown and
     * nothing is stored.
     */
    public static void setLocationPickerIntent(Context context, String key, Intent intent) {
        if (key == null)
            throw new IllegalArgumentException("backendKey == null");

        if (BackendManager.getBackend(context, key) == null)
            throw new IllegalArgumentException("Backend " + key + " does not exist");

        if (!BackendManager.getBackend(context, key).hasLocationPickerFeature())
            throw new SecurityException("Feature is disabled");

        String name = "de.rendavia.mticket.TickeosLibrary.LOCATIONPICKER." + key;
        TickeosLibraryInternal.pendingIntents.putParcelable(name, intent);
    }

    /**
     * Accepts a backend with either the internal or the external journey planner feature. Unlike
     * the other setters, a missing feature returns false instead of throwing, while a null or
     * unknown key still throws.
     */
    public static boolean setJourneyPlannerIntent(Context context, String key, Intent intent) {
        if (key == null)
            throw new IllegalArgumentException("backendKey == null");

        if (BackendManager.getBackend(context, key) == null)
            throw new IllegalArgumentException("Backend " + key + " does not exist");

        if (!BackendManager.getBackend(context, key).hasJourneyPlannerFeature()
                && !BackendManager.getBackend(context, key).hasExternalJourneyPlannerFeature()) {
            return false;
        }
        String name = "de.rendavia.mticket.TickeosLibrary.JOURNEYPLANNER." + key;
        TickeosLibraryInternal.pendingIntents.putParcelable(name, intent);
        return true;
    }

    /**
     * Reads the intent for the active backend; the result is null if none was stored under that
     * backend's key.
     */
    public static Intent getJourneyPlannerIntent() {
        String name = "de.rendavia.mticket.TickeosLibrary.JOURNEYPLANNER." +
            BackendManager.getActiveBackend().getKey();
        return getStoredIntent(name);
    }

    /**
     * Filters on the relation's product id and backend key, with an empty string as the third
     * filter argument. The request returned is the one already executing. Its outcome reaches the
     * callback through RelationProductRequest, together with relationData.
     */
    public static Request<ProductData> requestRelationProduct(Context context, ProductFilter relation,
        TICKeosMobileShopRelationData relationData, TickeosLibraryRelationProductRequestCallback callback) {
        RelationQuery query = new RelationQuery();
        ProductFilter productFilter = new ProductFilter(relation.getProductId(), relation.getBackendKey(), "");
        query.setFilter(productFilter);
        final RelationQueryRequest relationQueryRequest = new RelationQueryRequest(context, query);
        final RelationProductRequest productRequest = new RelationProductRequest(context, relation, relationData,
            callback);
        return productRequest.execute(relationQueryRequest);
    }


    /**
     * Returns null when nothing was stored under the full prefixed key.
     */
    public static Intent getStoredIntent(String key) {
        return (Intent) pendingIntents.getParcelable(key);
    }

    public static Bundle getPendingIntents() {
        return pendingIntents;
    }

    /**
     * Copies only keys that are not already present, so intents already held here win over those
     * in data. Example: if both hold the TICKETLIST key for the same backend, the one already
     * stored is kept.
     */
    public static void mergePendingIntents(Bundle data) {
        for (String key : data.keySet()) {
            if (!pendingIntents.containsKey(key)) {
                pendingIntents.putParcelable(key, data.getParcelable(key));
            }
        }
    }

    /**
     * Checks run in this order: null context, null key, unknown backend, then tracking disabled,
     * each throwing. TrackingManager is initialized here on its own, before getInstance is used,
     * without relying on initialize.
     */
    public static void setExternalTracker(Context context, String key,
                                          TickeosLibraryExternalTracker tickeosLibraryExternalTracker) {
        if (context == null)
            throw new IllegalArgumentException("context == null");

        if (key == null)
            throw new IllegalArgumentException("backendKey == null");

        TrackingManager.init(context.getApplicationContext());

        Backend backend = BackendManager.getBackend(context, key);
        if (backend == null)
            throw new IllegalArgumentException("backend " + key + " not found");

        if (!backend.isTrackingEnabled())
            throw new SecurityException("Feature is disabled");

        TrackingManager.getInstance().setTracker(key, tickeosLibraryExternalTracker);
    }

    /**
     * Creates the set on first use; adding a receiver that is already present returns false.
     */
    public static boolean addExternalProductReceiver(@NonNull ExternalProductReceiver receiver) {
        if (externalProductReceivers == null)
            externalProductReceivers = new CopyOnWriteArraySet<>();

        return externalProductReceivers.add(receiver);
    }

    /**
     * Returns a new empty set when no receiver was ever added. Adding to that returned set
     * registers nothing.
     */
    public static Set<ExternalProductReceiver> getExternalProductReceivers() {
        if (externalProductReceivers == null)
            return new CopyOnWriteArraySet<>();

        return externalProductReceivers;
    }

    /**
     * Does nothing unless the context is an Activity that is not finishing. When a dialog is
     * shown, the same text is reported to the tracker under the "global" category.
     */
    public static void showErrorMessage(Context context, CharSequence errorMessage) {
        if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        DialogFactory.createErrorDialog(context, errorMessage).show();
        TrackingManager.getTracker().trackErrorEvent("global", errorMessage.toString());
    }

    /**
     * Builds the dialog and, separately, the message text from the same status; only the text is
     * sent to the tracker.
     */
    public static void showErrorDialog(Context context, HttpResponseStatus status) {
        if (context == null || !(context instanceof Activity) || (((Activity)context).isFinishing()) ) {
            return;
        }

        DialogFactory.createErrorDialog(context, status).show();

        CharSequence errorMessage = DialogFactory.createErrorMessage(( context), status, null);
        TrackingManager.getTracker().trackErrorEvent("global", errorMessage.toString());
    }

    /**
     * Registered once in initialize on the local broadcast manager, which delivers on the main
     * thread. The finish action only reports success to resource listeners. The file-loaded action
     * first fires and removes the matching queued callbacks, then tells every resource listener.
     */
    public static final class ResourceBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ResourceService.ACTION_FINISHED.equals(intent.getAction())) {
                // A missing success extra counts as failure.
                boolean success = intent.getBooleanExtra(ResourceService.RESULT_SUCCESS, false);
                intent.getSerializableExtra("exception");
                Iterator<ResourceListener> iterator = TickeosLibraryInternal.getResourceListeners().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onResourceServiceFinished(success);
                }
            } else if (ResourceService.ACTION_FILE_LOADED.equals(intent.getAction())) {
                String path = intent.getStringExtra(ResourceService.RESULT_PATH);
                // A missing path gives a null file, which is still passed to the callbacks and
                // listeners.
                File file = path == null ? null : new File(path);
                Resource resource = (Resource)intent.getParcelableExtra(ResourceService.RESULT_RESOURCE);
                // Walks from the end, so removing a fired callback does not skip the next one, and
                // every callback for the same identifier fires on one broadcast. Example: with
                // callbacks for keys a, b, a queued, a file for a fires the third and then the
                // first, leaving only b.
                for (int i = TickeosLibraryInternal.getResourceCallbacks().size() - 1; i >= 0; i--) {
                    ResourceLoadCallback callback = (ResourceLoadCallback)TickeosLibraryInternal.getResourceCallbacks().get(i);
                    if (callback.matches(resource)) {
                        callback.onFileLoaded(file);
                        TickeosLibraryInternal.getResourceCallbacks().remove(i);
                    }
                }
                Iterator<ResourceListener> iterator = TickeosLibraryInternal.getResourceListeners().iterator();
                while (iterator.hasNext()) {
                    iterator.next().onResourceLoaded(resource, file);
                }
            }
        }
    }

    /**
     * matches decides which file broadcast fires a callback; getOwner groups callbacks for
     * removeResourceCallbacksFor; onFileLoaded receives the file or null.
     */
    public static abstract class ResourceLoadCallback {
        public abstract boolean matches(Resource resource);
        public abstract Object getOwner();
        public abstract void onFileLoaded(File file);
    }

    /**
     * Turns manifest service codes into listener calls. Code 1 reports product sync finished and
     * marks resources ready. Codes 20 and 22 mark the manifest sync done and report message
     * download success, 20 after a 100 ms delay and 22 at once. Code 21 reports message download
     * failure. Any other code is read as an HTTP status error.
     */
    @SuppressLint({ "ParcelCreator" })
    public static final class ProductSyncResultReceiver extends BaseResultReceiver {
        public Context context;
        public boolean showErrors;

        // A receiver built with only a Handler has a null context and showErrors false. On the
        // error path it then calls showErrorDialog with a null context, which returns without a
        // dialog.
        public ProductSyncResultReceiver(Handler handler) {
            super(handler);
        }

        public ProductSyncResultReceiver(Handler handler, Context context, boolean showErrors) {
            this(handler);
            this.context = context;
            this.showErrors = showErrors;
        }

        @Override
        public void onReceiveResult(int code, Bundle data) {
            switch (code) {
                case 1:
                    Iterator<TickeosLibraryProductSyncEventListener> i = TickeosLibraryInternal.getProductSyncListeners().iterator();
                    while (i.hasNext()) {
                        TickeosLibraryProductSyncEventListener listener = i.next();
                        listener.onProductSyncFinished();
                    }
                    TickeosLibraryInternal.setResourcesReady();
                    break;
                case 20:
                    TickeosLibraryInternal.setManifestSyncDone();
                    // This Handler is bound to the thread delivering the result, and the listeners
                    // run 100 ms later on it. The done flag is already set, so isManifestSyncDone
                    // is true while these calls are still pending.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Iterator<MessageListener> iterator = TickeosLibraryInternal.getMessageListeners().iterator();
                            while (iterator.hasNext()) {
                                iterator.next().onMessageDownloadSuccessful();
                            }
                        }
                    }, 100L);
                    break;
                case 21:
                    Iterator<MessageListener> iterator = TickeosLibraryInternal.getMessageListeners().iterator();
                    while (iterator.hasNext()) {
                        MessageListener listener = iterator.next();
                        listener.onMessageDownloadFailed();
                    }
                    break;
                case 22:
                    TickeosLibraryInternal.setManifestSyncDone();
                    Iterator<MessageListener> iterator2 = TickeosLibraryInternal.getMessageListeners().iterator();
                    while (iterator2.hasNext()) {
                        MessageListener listener = iterator2.next();
                        listener.onMessageDownloadSuccessful();
                    }
                    break;
                default:
                    // Every code not listed above arrives here and is turned into an
                    // HttpResponseStatus from the bundle. A dialog appears when showErrors is
                    // false, and product sync listeners get the numeric status code either way.
                    HttpResponseStatus status = super.convertResultDataToHttpResponseStatus(data);
                    if (!showErrors) {
                        TickeosLibraryInternal.showErrorDialog(context, status);
                    }
                    Iterator<TickeosLibraryProductSyncEventListener> iterator3 = TickeosLibraryInternal.getProductSyncListeners().iterator();
                    while (iterator3.hasNext()) {
                        TickeosLibraryProductSyncEventListener listener = iterator3.next();
                        listener.onProductSyncFailed(status.getStatusCode());
                    }
                    break;
            }
        }
    }

    /**
     * ticket_id is read before the switch, so it is null whenever the service sends no such extra.
     * Code -1 reports a failure with the status code, 0 a start, 1 the end of that ticket's
     * download and 2 that all downloads are finished; other codes are ignored.
     */
    @SuppressLint({ "ParcelCreator" })
    public static final class TicketDownloadResultReceiver extends BaseResultReceiver {
        public TicketDownloadResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle data) {
            String ticketId = data.getString("ticket_id");
            switch (resultCode) {
                case -1:
                    HttpResponseStatus status = super.convertResultDataToHttpResponseStatus(data);
                    Iterator<TickeosLibraryTicketDownloadEventListener> it = TickeosLibraryInternal.getTicketDownloadListeners().iterator();
                    while (it.hasNext()) {
                        TickeosLibraryTicketDownloadEventListener listener = it.next();
                        listener.onTicketDownloadFailed(ticketId, status.getStatusCode());
                    }
                    return;
                case 0:
                    Iterator<TickeosLibraryTicketDownloadEventListener> listeners = TickeosLibraryInternal.getTicketDownloadListeners().iterator();
                    while (listeners.hasNext()) {
                        TickeosLibraryTicketDownloadEventListener listener = listeners.next();
                        listener.onTicketDownloadStarted(ticketId);
                    }
                    return;
                case 1:
                    Iterator<TickeosLibraryTicketDownloadEventListener> newlist = TickeosLibraryInternal.getTicketDownloadListeners().iterator();
                    while (newlist.hasNext()) {
                        TickeosLibraryTicketDownloadEventListener listener = newlist.next();
                        listener.onTicketDownloadFinished(ticketId);
                    }
                    return;

                case 2:
                    Iterator<TickeosLibraryTicketDownloadEventListener> last = TickeosLibraryInternal.getTicketDownloadListeners().iterator();
                    while (last.hasNext()) {
                        TickeosLibraryTicketDownloadEventListener listener = last.next();
                        listener.onAllTicketDownloadsFinished();
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Turns ticket sync service codes into listener calls. Code 2 reports the start with a meta
     * count, 3 the finish with an id list, 4 a failure with a status and ids, 5 a stop (optionally
     * starting a full download first), 1 the end of the sync with a changed flag, and -1 an error
     * with an optional dialog. There is no default case, so other codes are ignored.
     */
    @SuppressLint({ "ParcelCreator" })
    public static final class TicketSyncResultReceiver extends BaseResultReceiver {
        public Context context;
        public boolean suppressErrorDialog;
        public boolean downloadOnStop;

        public TicketSyncResultReceiver(Handler handler, Context context, boolean suppressErrorDialog, boolean downloadOnStop) {
            super(handler);
            this.context = context;
            this.suppressErrorDialog = suppressErrorDialog;
            this.downloadOnStop = downloadOnStop;
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle data) {
            switch (resultCode) {
                case 2:
                    // Listeners get -1 when the count extra is missing.
                    int ticketCount = data.getInt("TicketSyncServicemeta_count", -1);
                    Iterator<TickeosLibraryTicketSyncEventListener2> it = TickeosLibraryInternal.getTicketSyncListeners().iterator();
                    while (it.hasNext()) {
                        TickeosLibraryTicketSyncEventListener2 listener = it.next();
                        listener.onTicketMetaDownloadStarted(ticketCount);
                    }
                    return;
                case 3:
                    // The id list can be null when the extra is missing; it is passed on to
                    // listeners as is.
                    ArrayList<String> ticketIds = data.getStringArrayList("TicketSyncServicemeta_ticket_list");
                    Iterator<TickeosLibraryTicketSyncEventListener2> iterator3 = TickeosLibraryInternal.getTicketSyncListeners().iterator();
                    while (iterator3.hasNext()) {
                        TickeosLibraryTicketSyncEventListener2 listener = iterator3.next();
                        listener.onTicketMetaDownloadFinished(ticketIds);
                    }
                    return;
                case 4:
                    ArrayList<String> failedTicketIds = data.getStringArrayList("TicketSyncServicemeta_ticket_list");
                    LogCat.w("TickeosLibraryInternal", "onReceiveResult RESULT_META_DOWNLOAD_FAILED(4) ids=" + String.valueOf(failedTicketIds));
                    Iterator<TickeosLibraryTicketSyncEventListener2> iterator2 = TickeosLibraryInternal.getTicketSyncListeners().iterator();
                    while (iterator2.hasNext()) {
                        TickeosLibraryTicketSyncEventListener2 failedlistener = iterator2.next();
                        failedlistener.onTicketMetaDownloadFailed(super.convertResultDataToHttpResponseStatus(data), failedTicketIds);
                    }
                    return;
                case 5:
                    LogCat.w("TickeosLibraryInternal", "onReceiveResult RESULT_META_STOPPED(5)");
                    // The download service is started before listeners hear that the meta download
                    // stopped.
                    if (downloadOnStop) {
                        TickeosLibraryInternal.startTicketDownload(context);
                    }
                    Iterator<TickeosLibraryTicketSyncEventListener2> finishedListeners = TickeosLibraryInternal.getTicketSyncListeners().iterator();
                    while (finishedListeners.hasNext()) {
                        TickeosLibraryTicketSyncEventListener2 listener = finishedListeners.next();
                        listener.onTicketMetaDownloadStopped();
                    }
                    return;
                case 1:
                    // A missing "changed" extra reads as false.
                    boolean changed = data.getBoolean("changed");
                    Iterator<TickeosLibraryTicketSyncEventListener2> syncListeners = TickeosLibraryInternal.getTicketSyncListeners().iterator();
                    while (syncListeners.hasNext()) {
                        TickeosLibraryTicketSyncEventListener2 listener = syncListeners.next();
                        listener.onTicketSyncFinished(changed);
                    }
                    return;
                case -1:
                    HttpResponseStatus httpStatus = super.convertResultDataToHttpResponseStatus(data);
                    LogCat.w("TicketSyncResultReceiver", "onReceiveResult RESULT_ERROR(-1) status=" + String.valueOf(httpStatus));
                    // true hides the dialog; listeners are told about the failure either way.
                    if (!suppressErrorDialog) {
                        TickeosLibraryInternal.showErrorDialog(context, httpStatus);
                    }
                    Iterator<TickeosLibraryTicketSyncEventListener2> errorListeners = TickeosLibraryInternal.getTicketSyncListeners().iterator();
                    while (errorListeners.hasNext()) {
                        TickeosLibraryTicketSyncEventListener2 listener = errorListeners.next();
                        listener.onTicketSyncFailed(httpStatus);
                    }
                    return;
            }
        }
    }

    /**
     * Passes null completion and error listeners to Request and instead handles outcomes by
     * overriding onFailure and onSuccess. Both outcomes reach the callback together with the
     * relation data the request was built with.
     */
    @Deprecated
    public static final class RelationProductRequest extends Request<ProductData> {
        public final Context context;
        public final ProductFilter relation;
        public final TICKeosMobileShopRelationData data;
        public final TickeosLibraryRelationProductRequestCallback callback;

        public RelationProductRequest(Context context, ProductFilter relation,
            TICKeosMobileShopRelationData data, TickeosLibraryRelationProductRequestCallback callback) {
            super((CompletionListener)null, (ErrorListener)null);
            this.relation = relation;
            this.data = data;
            this.callback = callback;
            this.context = context;
        }

        @Override
        public void onFailure(HttpResult result) {
            // The failure text comes only from the HTTP status of the result's response, with no
            // extra detail.
            CharSequence message = DialogFactory.createErrorMessage(this.context, result.response.getStatus(), null);
            callback.onRelationProductDownloadFailed(this.data, message);
        }

        @Override
        public void onSuccess(ProductData data) {
            // The parameter data hides the field of the same name; this.data is the relation data.
            // The server's product id is combined with the requesting relation's product id,
            // backend key and product path.
            TICKeosMobileShopRelationProduct relationProduct = new TICKeosMobileShopRelationProduct(data.getProductId(),
                    this.relation.getProductId(), this.relation.getBackendKey(), this.relation.getProductPath());
            callback.onRelationProductLoaded(this.data, relationProduct);
        }

        @Override
        public void onFinished() {
            super.onFinished();
        }
    }

    /**
     * Listener for session events.
     */
    public static final class SessionLoginListener implements TickeosLibraryLoginEventListener {
        /**
         * Set from initialize with the application context, so the preferences below can still be
         * written after the activity that triggered the logout is gone.
         */
        public final Context context;

        public SessionLoginListener(Context context) {
            this.context = context;
        }

        /**
         * Login needs no work here; only logout clears state.
         */
        @Override
        public void onUserLoggedIn() {
        }

        @Override
        public void onUserLoggedOut() {
            // On logout, the purchase confirmation is reset and the confirm-purchase checkbox
            // preference is saved as false, in that order.
            MobileShopSession.resetPurchaseConfirmation(this.context, true);
            MobileShopPrefStore.saveBoolean(this.context, MobileShopPrefKey.CHECKBOX_CONFIRM_PURCHASE, Boolean.FALSE);
        }
    }

}
