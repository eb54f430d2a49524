package de.talnolor.ticketing;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.ProductSelectionListener;
import app.util.TrackingCallback;

import de.talnolor.data.TariffProductData;

import java.util.List;

/**
 * This is a wrapper as a integration point for the EosLibrary.
 */
public abstract class TicketEosConnector {

    /**
     * Values for showTicketsScreen's filterType. MobileShopConnector handles only DASHBOARD and
     * PURCHASED specially and sends every other value, unknown ones included, to the product list.
     */
    public static final int TICKETS_ALL = 0;
    public static final int TICKETS_PURCHASED = 1;
    public static final int TICKETS_SUGGESTIONS = 2;
    public static final int TICKETS_FAVORITES = 3;
    public static final int TICKETS_BUY = 4;
    public static final int TICKETS_DASHBOARD = 5;

    public TicketEosConnector() {
    }

    /**
     * The non-abstract defaults in this class return null or false or do nothing, so a subclass
     * overrides only what its library supports.
     */
    @Nullable
    public String getCurrentUser(@NonNull Context context) {
        return null;
    }

    @Nullable
    public String getSelectedBackend(@NonNull Context context) {
        return null;
    }

    /**
     * MobileShopConnector returns purchase ids of the tickets valid at the moment of the call.
     */
    public abstract List<String> getValidTicketsList(@NonNull Context context);

    /**
     * @return True if the backend is selectable by the user.
     */
    public boolean hasFeatureBackendSelectableByUser(@NonNull Context context) {
        return false;
    }

    /**
     * Passes the trackingCallback to the library
     *
     * @param backendKey If set, the handed over trackingCallback is only configured for this backend
     */
    public abstract void initTracking(@NonNull Context context, TrackingCallback trackingCallback, @Nullable String backendKey);

    /**
     * Does the necessary configurations of the library
     */
    public abstract void initialize(@NonNull Context context,
                                    @Nullable String backendKeyToSet, @Nullable String backendNameToSet,
                                    @Nullable String backendUrlToSet, boolean useLocationPicker);

    /**
     * @return if true, the library requires that the user selects a backend.
     */
    public boolean isBackendSelectionRequired(@NonNull Context context) {
        return false;
    }

    /**
     * Checks whether the given product is available as a ticket.
     *
     * @param productData       TariffProductData
     * @return  true if the ticket is available
     */
    public abstract boolean isTicketAvailable(@NonNull Context context, @NonNull TariffProductData productData);

    public boolean isUserLoggedIn(@NonNull Context context) {
        return false;
    }


    /**
     * In MobileShopConnector, false means the library offered no dialog, so dismissListener is
     * never called in that case.
     */
    public abstract boolean showBackendSelectionDialog(@NonNull Context context, boolean allowEscape, @Nullable DialogInterface.OnDismissListener dismissListener);

    public void showLoginScreen(@NonNull Activity activity, boolean allowBackNavigation) {
    }

    public void showPersonalDataScreen(@NonNull Activity activity, boolean allowBackNavigation) {
    }

    public void showProductListScreenByCategoryId(@NonNull Activity activity, boolean allowBackNavigation, String type, String identifier) {
    }

    public abstract void showProduct(@NonNull Activity activity, @NonNull TariffProductData productData);

    public abstract void showPurchasedTicket(@NonNull Context context, @NonNull String ticketId);

    public abstract void showSettingsScreen(Activity activity, boolean allowBackNavigation);

    public void showTicketListScreen(Activity activity, boolean allowBackNavigation) {
    }

    /**
     * filterType is expected to be one of the TICKETS_ constants above.
     */
    public abstract void showTicketsScreen(@NonNull Activity activity, int filterType);

    public void addLoginEventListener(@NonNull EosLoginEventListener listener) {
    }

    public void addPurchaseEventListener(@NonNull EosPurchaseEventListener listener) {
    }

    public void addExternalProductReceiver(@NonNull ProductSelectionListener listener) {
    }

    public void removeExternalProductReceiver(@NonNull ProductSelectionListener listener) {
    }

    /**
     * @return The resultCode the library uses on back navigation
     */
    public int getBackPressResultCode() {
        // RESULT_CANCELED is 0. Subclasses whose library uses another code must override this.
        return Activity.RESULT_CANCELED;
    }

    /**
     * @return The requestCode the library uses
     */
    public int getRequestCode() {
        // The default reuses RESULT_CANCELED, which is 0, as the request code. A subclass whose
        // library has a real request code overrides it.
        return Activity.RESULT_CANCELED;
    }
}
