/*
 * Collects, in one Bundle shared by every method of a builder, the action for TickeosActivity to
 * route, an optional root action and the arguments that action needs. Each show or request method
 * stores its arguments first and then calls action, so the action key holds only the last action
 * chosen, while argument keys from earlier calls stay in the bundle. createData hands out that
 * bundle for callers that start the screen their own way. create puts it under
 * TickeosLibrary.EXTRA_DATA in an explicit intent, which TickeosActivity reads only when it is
 * first created, not when it is restored from saved state.
 */
package de.rendavia.mticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.rendavia.mticket.fragment.ticketlist.TicketListTabId;
import de.rendavia.mticket.model.favorites.ProductFilter;
import de.rendavia.mticket.model.favorites.category.Category;
import de.rendavia.mticket.model.ticket.request.Request;

/**
 * Builds the data that {@code TickeosLibraryInternal.routeActivityAction} reads: the action
 * to show, the screen entered first, and the action's arguments; {@link #create} wraps it in
 * an intent for {@link TickeosActivity}.
 */
public final class TickeosIntentBuilder {

    /**
     * Public so that the reading side can look up the purchase id and the rebuy request under the
     * same names; both sit below TickeosLibrary.EXTRA_BASE.
     */
    public static final String KEY_PURCHASE_ID = TickeosLibrary.EXTRA_BASE + ".PURCHASE_ID";
    public static final String KEY_REBUY_REQUEST = TickeosLibrary.EXTRA_BASE + ".REBUY_REQUEST";

    /**
     * One bundle per builder, so reusing a builder for a second screen carries over every key that
     * was set before.
     */
    private final Bundle data = new Bundle();

    /** The screen entered first, below the shown one. */
    public TickeosIntentBuilder rootAction(TickeosLibrary.LibraryAction action) {
        // Stored under its own key, apart from DATA_ACTION, so rootAction may be called before or
        // after the show method.
        data.putSerializable(TickeosLibrary.DATA_TAB_INIT_ACTION, action);
        return this;
    }

    /**
     * Private, so callers can choose an action only through the named methods, which put that
     * action's arguments in place first.
     */
    private TickeosIntentBuilder action(TickeosLibrary.LibraryAction action) {
        data.putSerializable(TickeosLibrary.DATA_ACTION, action);
        return this;
    }

    public TickeosIntentBuilder showDashboard() {
        return action(TickeosLibrary.LibraryAction.SHOW_DASHBOARD);
    }

    public TickeosIntentBuilder showInfo() {
        return action(TickeosLibrary.LibraryAction.SHOW_INFO_SCREEN);
    }

    public TickeosIntentBuilder showLogin() {
        return action(TickeosLibrary.LibraryAction.SHOW_LOGIN_SCREEN);
    }

    public TickeosIntentBuilder showPersonalData() {
        return action(TickeosLibrary.LibraryAction.SHOW_PERSONAL_DATA_SCREEN);
    }

    public TickeosIntentBuilder showChangeLoginCredentials() {
        return action(TickeosLibrary.LibraryAction.SHOW_CHANGE_LOGIN_CREDENTIALS_SCREEN);
    }

    public TickeosIntentBuilder showProductList() {
        return action(TickeosLibrary.LibraryAction.SHOW_PRODCUT_LIST_SCREEN);
    }

    /** The ticket list, opened on the given tab. */
    public TickeosIntentBuilder showTicketsTab(TicketListTabId tabId) {
        // With a null tab no tab key is written, and the reader falls back to its own default tab.
        if (tabId != null) {
            data.putInt(TickeosLibrary.DATA_TICKETLIST_TAB, tabId.toInt());
        }
        return action(TickeosLibrary.LibraryAction.SHOW_TICKET_LIST_SCREEN);
    }

    /**
     * All product overloads and privShowProduct route to SHOW_PRODUCT_SCREEN; they differ only in
     * the key their argument goes under: DATA_PRODUCT, DATA_RELATION_PRODUCT, DATA_SIMLPE_PRODUCT,
     * DATA_RELATION_PRODUCT_PRODUCT or KEY_REBUY_REQUEST.
     */
    public TickeosIntentBuilder showProduct(TickeosLibraryProduct product) {
        data.putParcelable(TickeosLibrary.DATA_PRODUCT, product);
        return action(TickeosLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    public TickeosIntentBuilder showProduct(ProductFilter productFilter) {
        data.putParcelable(TickeosLibrary.DATA_RELATION_PRODUCT, productFilter);
        return action(TickeosLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    public TickeosIntentBuilder showProduct(TickeosLibrarySimpleProduct simpleProduct) {
        data.putParcelable(TickeosLibrary.DATA_SIMLPE_PRODUCT, simpleProduct);
        return action(TickeosLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    /** The product list opened at one category of the stored categories tree. */
    public TickeosIntentBuilder showProductCategory(Category category) {
        // The category travels as a Serializable, and the action is the same product list that
        // showProductList picks.
        data.putSerializable(TickeosLibrary.DATA_PRODUCT_CATEGORY, category);
        return action(TickeosLibrary.LibraryAction.SHOW_PRODCUT_LIST_SCREEN);
    }

    /** A relation's product: its ids, backend and path under DATA_RELATION_PRODUCT_PRODUCT. */
    public TickeosIntentBuilder showProduct(TICKeosMobileShopRelationProduct relationProduct) {
        // The relation product is not Parcelable, so its four strings are copied into a nested
        // bundle; the reader must use these same key names.
        final Bundle product = new Bundle();
        product.putString("productId", relationProduct.getProductId());
        product.putString("relationProductId", relationProduct.getRelationProductId());
        product.putString("backendKey", relationProduct.getBackendKey());
        product.putString("productPath", relationProduct.getProductPath());
        data.putBundle(TickeosLibrary.DATA_RELATION_PRODUCT_PRODUCT, product);
        return action(TickeosLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    /** The receipt request for a purchase. */
    public TickeosIntentBuilder requestReceipt(String purchaseId) {
        data.putString(KEY_PURCHASE_ID, purchaseId);
        return action(TickeosLibrary.LibraryAction.SHOW_REQUEST_RECEIPT);
    }

    /** The product of a ticket's next action, opened from the given origin. */
    public TickeosIntentBuilder privShowProduct(Request request, String origin) {
        data.putParcelable(KEY_REBUY_REQUEST, request);
        // The origin goes under a plain "origin" key, not under a key below EXTRA_BASE.
        data.putString("origin", origin);
        return action(TickeosLibrary.LibraryAction.SHOW_PRODUCT_SCREEN);
    }

    /**
     * Returns the builder's own bundle, not a copy, so later builder calls still change it.
     */
    public Bundle createData() {
        return data;
    }

    public Intent create(Context context) {
        final Intent intent = new Intent(context, TickeosActivity.class);
        intent.putExtra(TickeosLibrary.EXTRA_DATA, data);
        return intent;
    }
}
