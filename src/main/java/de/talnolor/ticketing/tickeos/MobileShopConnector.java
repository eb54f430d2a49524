/*
 * Implements the ticketing connector mostly by forwarding calls to the static TickeosLibrary API.
 * initialize selects or updates backends, syncs products and tickets, installs per-backend
 * location picker and journey planner intents, and registers one productReceiver that fans out to
 * the externalProductReceivers list. Because of that fan-out, listeners added later still receive
 * selections. Product queries wrap TariffProductData in a TmsProductAdapter only when the product
 * requires the EOS library.
 */
package de.talnolor.ticketing.tickeos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.location.StationFinderActivity;
import app.location.TmsProductAdapter;
import app.location.TrackerAdapter;
import app.main.AppConfigBase;
import app.util.ProductSelectionListener;
import app.util.TrackingCallback;

import de.rendavia.mticket.TICKeosCategoryIdentifier;
import de.rendavia.mticket.TICKeosMobileShopProductData;
import de.rendavia.mticket.TICKeosMobileShopRelationData;
import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.TickeosLibraryLoginEventListener;
import de.rendavia.mticket.TickeosLibraryPurchaseEventListener;
import de.rendavia.mticket.buyticket.product.ExternalProductReceiver;
import de.rendavia.mticket.exception.TicketNotFoundException;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.talnolor.data.TalnolorDataTypes.TicketingLibraryType;
import de.talnolor.data.TariffProductData;
import de.talnolor.ticketing.EosLoginEventListener;
import de.talnolor.ticketing.EosPurchaseEventListener;
import de.talnolor.ticketing.TicketEosConnector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Connects the TICKeos library to the app
 * Inherits from TicketEosConnector
 */
public class MobileShopConnector extends TicketEosConnector {

    /**
     * productReceiver reads this list on each selection, so adds and removes take effect without
     * registering again with the library. A listener added twice is called twice, and remove drops
     * one copy.
     */
    public List<ProductSelectionListener> externalProductReceivers = new ArrayList<>();
    /**
     * Calls every listener without stopping early and ORs their results. With listeners returning
     * false, true, false the result is true; with an empty list it is false.
     */
    public ExternalProductReceiver productReceiver = (activity, productId, productData) -> {
        boolean result = false;
        for (ProductSelectionListener receiver : externalProductReceivers) {
            result |= receiver.onProductSelected(activity, productId, productData);
        }
        return result;
    };

    @Override
    public String getCurrentUser(@NonNull Context context) {
        return TickeosLibrary.getCurrentUser(context);
    }

    @Override
    public String getSelectedBackend(@NonNull Context context) {
        return TickeosLibrary.getSelectedBackend(context);
    }

    @Override
    public List<String> getValidTicketsList(@NonNull Context context) {
        List<String> purchaseIdList = new ArrayList<>();
        long timestamp = System.currentTimeMillis();
        List<BaseTicketMeta> ticketsList = TickeosLibrary.getTickets(context);
        for (BaseTicketMeta ticketMeta : ticketsList) {
            // Keeps only tickets whose validity strictly contains the current time, so a ticket is
            // left out if its begin or its end equals now. Example: begin 100, end 200, now 150 is
            // kept; now 200 is not.
            if (ticketMeta.getValidityBegin() < timestamp && ticketMeta.getValidityEnd() > timestamp) {
                purchaseIdList.add(ticketMeta.getPurchaseId());
            }
        }
        return purchaseIdList;
    }

    @Override
    public boolean hasFeatureBackendSelectableByUser(@NonNull Context context) {
        return TickeosLibrary.hasFeatureBackendSelectableByUser(context);
    }

    @Override
    public void initTracking(@NonNull Context context, TrackingCallback trackingCallback, @Nullable String backendKey) {
        TrackerAdapter trackerWrapper = new TrackerAdapter(trackingCallback);
        Set<String> backendKeys;
        // A given key limits tracking to that backend. With null, the same tracker wrapper is
        // installed on every backend key the library reports.
        if (backendKey != null) {
            backendKeys = new HashSet<>();
            backendKeys.add(backendKey);
        } else {
            backendKeys = TickeosLibrary.getBackendKeys(context);
        }
        for (String key : backendKeys) {
            TickeosLibrary.setExternalTrackerForBackend(context, key, trackerWrapper);
        }
    }

    @Override
    public void initialize(@NonNull Context context,
                           @Nullable String backendKeyToSet, @Nullable String backendNameToSet,
                           @Nullable String backendUrlToSet, boolean useLocationPicker) {
        Set<String> backendKeys;
        if (backendKeyToSet != null) {
            // Backend metadata is updated only when both name and URL are given. Otherwise the key
            // is selected with whatever the library already holds for it.
            if (backendNameToSet != null && backendUrlToSet != null) {
                TickeosLibrary.updateBackend(context, backendKeyToSet, backendNameToSet, backendUrlToSet);
            }
            TickeosLibrary.setBackend(context, backendKeyToSet);
            backendKeys = new HashSet<>();
            backendKeys.add(backendKeyToSet);
        } else {
            // Without a key, no backend is selected, and the intents below are installed for every
            // backend key the library reports.
            backendKeys = TickeosLibrary.getBackendKeys(context);
        }
        // Runs after the backend update and selection above, on every initialize call, whether or
        // not a key was given.
        TickeosLibrary.syncProducts(context, true);
        // sync ticket from Ticket Backend to mTicket
        TickeosLibrary.syncTickets(context, true);

        if (useLocationPicker) {
            for (String backendKey : backendKeys) {
                Intent locationPickerIntent = new Intent(context, StationFinderActivity.class);
                TickeosLibrary.setLocationPickerIntent(context, backendKey, locationPickerIntent);
            }
        }
        for (String backendKey : backendKeys) {
            // Targets TalnolorApp by class name. NEW_TASK allows starting from a non-activity
            // context, and CLEAR_TOP reuses an existing instance, dropping activities above it.
            Intent tripSearchIntent = new Intent("de.talnolor.android.ACTION_SHOW_CONNECTION");
            tripSearchIntent.setClassName(context, "de.talnolor.main.TalnolorApp");
            tripSearchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TickeosLibrary.setJourneyPlannerIntent(context, backendKey, tripSearchIntent);
        }
        // Adds the same productReceiver instance on every initialize call. Listeners live in
        // externalProductReceivers and are not passed to the library one by one.
        TickeosLibrary.addExternalProductReceiver(productReceiver);
    }

    @Override
    public boolean isBackendSelectionRequired(@NonNull Context context) {
        return TickeosLibrary.isBackendSelectionRequired(context);
    }

    @Override
    public boolean isTicketAvailable(@NonNull Context context, @NonNull TariffProductData ticket) {
        // Falls back to "talnolor" when EOS_SERVICE is not configured.
        String ticketingServiceName = AppConfigBase.instance.settings.getString("EOS_SERVICE", "talnolor");
        // Only products that require the EOS library get an adapter. Any other product yields
        // null, which fails the instanceof check below, so the method returns false.
        TmsProductAdapter productAdapter = ticket.requiredLibrary() == TicketingLibraryType.EOS ?
                new TmsProductAdapter(context, ticket, ticketingServiceName) : null;

        // This check guards the cast to TICKeosMobileShopProductData, so the library is asked only
        // when the adapter implements that type.
        if (productAdapter instanceof TICKeosMobileShopProductData)
            return TickeosLibrary.purchaseableProduct(context, (TICKeosMobileShopProductData) productAdapter);

        return false;
    }

    @Override
    public boolean isUserLoggedIn(@NonNull Context context) {
        return TickeosLibrary.isUserLoggedIn(context);
    }

    @Override
    public boolean showBackendSelectionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnDismissListener dismissListener) {
        // A null dialog from the library is reported as false, and in that case the dismiss
        // listener is never attached or called.
        Dialog backendSelectionDialog = TickeosLibrary.getBackendSelectionDialog(context, cancelable);
        if (backendSelectionDialog != null) {
            backendSelectionDialog.setOnDismissListener(dismissListener);
            backendSelectionDialog.show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void showLoginScreen(@NonNull Activity activityContext, boolean cancelable) {
        TickeosLibrary.showLoginScreen(activityContext, cancelable);
    }

    @Override
    public void showPersonalDataScreen(@NonNull Activity activityContext, boolean cancelable) {
        TickeosLibrary.showPersonalData(activityContext, cancelable);
    }


    @Override
    public void showProduct(@NonNull Activity activityContext, @NonNull TariffProductData productData) {
        // Follows the same adapter rule as isTicketAvailable: a non-EOS product gives null, and
        // nothing is shown.
        String ticketingServiceName = AppConfigBase.instance.settings.getString("EOS_SERVICE", "talnolor");
        TmsProductAdapter adapter = productData.requiredLibrary() == TicketingLibraryType.EOS ?
                new TmsProductAdapter(activityContext, productData, ticketingServiceName) : null;

        if (adapter instanceof TmsProductAdapter) {
            // Flat-fare products are passed as product data and all others as relation data. Both
            // casts require TmsProductAdapter to implement those types, and false is passed as the
            // last argument in both calls.
            if (adapter.product.isFlatFare())
                TickeosLibrary.showProduct(activityContext, (TICKeosMobileShopProductData) adapter, false);
            else
                TickeosLibrary.showProduct(activityContext, (TICKeosMobileShopRelationData) adapter, false);
        }
    }

    @Override
    public void showPurchasedTicket(@NonNull Context context, @NonNull String purchaseId) {

        // A missing purchase id is caught and only printed as a stack trace, so callers get no
        // signal that nothing was shown.
        try {
            TickeosLibrary.showTicket(context, purchaseId);
        } catch (TicketNotFoundException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void showSettingsScreen(Activity activity, boolean cancelable) {
        TickeosLibrary.showInfoScreen(activity, cancelable);
    }


    @Override
    public void showTicketsScreen(@NonNull Activity activityContext, int filterType) {
        // DASHBOARD and PURCHASED have their own screens. Every other value opens the product
        // list, including TICKETS_ALL, SUGGESTIONS, FAVORITES, BUY and any unknown number.
        switch (filterType) {
            case TICKETS_DASHBOARD:
                TickeosLibrary.showDashboard(activityContext);
                break;
            case TICKETS_PURCHASED:
                TickeosLibrary.showDefaultRootScreen(activityContext);
                break;
            default:
                TickeosLibrary.showProductListScreen(activityContext, true);
                break;
        }
    }

    @Override
    public void addLoginEventListener(@NonNull EosLoginEventListener listener) {
        // Each call registers a new wrapper object, so adding the same listener twice delivers
        // each login event to it twice.
        TickeosLibrary.addLoginEventListener(new TickeosLibraryLoginEventListener() {
            @Override
            public void onUserLoggedIn() {
                listener.onUserLoggedIn();
            }

            @Override
            public void onUserLoggedOut() {
                listener.onUserLoggedOut();
            }
        });
    }

    @Override
    public void addPurchaseEventListener(@NonNull EosPurchaseEventListener listener) {
        // Uses the same wrapper pattern as login events: every call registers a fresh wrapper that
        // forwards finish and interrupt events.
        TickeosLibrary.addPurchaseEventListener(new TickeosLibraryPurchaseEventListener() {
            @Override
            public void onPurchaseFinished() {
                listener.onPurchaseFinished();
            }

            @Override
            public void onPurchaseInterrupted() {
                listener.onPurchaseInterrupted();
            }
        });
    }

    @Override
    public void addExternalProductReceiver(@NonNull ProductSelectionListener listener) {
        externalProductReceivers.add(listener);
    }

    @Override
    public void removeExternalProductReceiver(@NonNull ProductSelectionListener listener) {
        externalProductReceivers.remove(listener);
    }

    @Override
    public void showProductListScreenByCategoryId(@NonNull Activity activity, boolean cancelable, String productCategoryType, String productCategoryIdentifier) {
        // The anonymous identifier captures both strings as passed, so null values reach the
        // library unchanged.
        TICKeosCategoryIdentifier categoryIdentifier = new TICKeosCategoryIdentifier() {

            @Override
            public String getType() {
                return productCategoryType;
            }

            @Override
            public String getIdentifier() {
                return productCategoryIdentifier;
            }
        };
        TickeosLibrary.showProductListScreenByCategoryId(activity, cancelable, categoryIdentifier);
    }

    @Override
    public void showTicketListScreen(Activity activity, boolean cancelable) {
        TickeosLibrary.showTicketListScreen(activity);
    }

    @Override
    public int getBackPressResultCode() {
        // A fixed value that overrides the base class default of Activity.RESULT_CANCELED.
        return 3;
    }

    @Override
    public int getRequestCode() {
        // A fixed request code that replaces the base default; callers can compare activity
        // results against it.
        return 8425;
    }

}
