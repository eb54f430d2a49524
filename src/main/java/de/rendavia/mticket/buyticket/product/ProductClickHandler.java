/*
 * Routes a tapped product to the screen or handler that its next action type names.
 * onProductClicked tracks the tap, records in a bundle whether it came from a favorite, a personal
 * top seller or a direct list, and dispatches on the action type. openExternalProduct and
 * openProduct fill the bundle and show a fragment, and handleFilterStrings hands filter strings to
 * receivers registered by an integrating app. An unknown action type shows an error dialog.
 */
package de.rendavia.mticket.buyticket.product;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import de.rendavia.mticket.DialogFactory;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.library.TickeosLibraryInternal;
import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.favorites.BaseFavorite;
import de.rendavia.mticket.model.favorites.Identifier;
import de.rendavia.mticket.model.favorites.ProductFilter;
import de.rendavia.mticket.model.favorites.ProductInfo;
import de.rendavia.mticket.model.favorites.list.ProductSummary;
import de.rendavia.mticket.model.favorites.product.action.NextAction;
import de.rendavia.mticket.tracking.TrackingManager;

import java.util.Iterator;

public final class ProductClickHandler {

    public static void onProductSummaryClicked(ProductSummary productSummary, @NonNull TickeosActivity tickeosActivity, String str) {
        // No favorite or cart product is passed, so the origin becomes "direct".
        onProductClicked(productSummary.getProductInfo(), null, null, tickeosActivity, str);
    }

    public static void onProductClicked(ProductInfo productInfo, BaseFavorite baseFavorite, CartProduct cartProduct, @NonNull TickeosActivity tickeosActivity, String str) {
        NextAction nextAction = productInfo.getNextAction();
        Bundle bundle = new Bundle();
        String actionType = nextAction.getActionType();
        Identifier identifier = productInfo.getIdentifier();
        // Tracking happens only when str contains at least one printable, non-whitespace
        // character.
        if (str != null && TextUtils.isGraphic(str)) {
            TrackingManager.getTracker().trackListItemEvent(str, null);
        }
        // A favorite takes precedence over a cart product when both are given.
        bundle.putString("origin", baseFavorite != null ? "favourite" : cartProduct != null ? "personal_topseller" : "direct");
        // 65535 is the char value of -1 and stays set when no action type matches, which falls to
        // the default error dialog.
        char c = 65535;
        int hashCode = actionType.hashCode();
        // Each hash constant is only a quick prefilter; equals confirms the exact action string
        // before c is set.
        if (hashCode != -2124987716) {
            if (hashCode != -1727912101) {
                if (hashCode == -913267397 && actionType.equals("PRODUCT_EXTERNAL")) {
                    c = 0;
                }
            } else if (actionType.equals("PRODUCT_EXTERNAL_TALNOLOR")) {
                c = 1;
            }
        } else if (actionType.equals("PRODUCT_TICKEOS")) {
            c = 2;
        }
        switch (c) {
            case 0:
                openExternalProduct(tickeosActivity, nextAction, bundle, identifier, baseFavorite);
                return;
            case 1:
                // This branch receives neither the bundle nor the identifier, so the origin is not
                // forwarded.
                handleFilterStrings(tickeosActivity, nextAction);
                return;
            case 2:
                openProduct(tickeosActivity, bundle, identifier, baseFavorite);
                return;
            default:
                DialogFactory.createErrorDialog(tickeosActivity, de.tickeos.mobile.android.R.string.unkown_next_action).show();
                return;
        }
    }

    /**
     * Without the filter string license, an error dialog is shown and the event is logged. With
     * the license but no registered receivers, or when no receiver accepts the filter, a
     * FilterStringException is thrown.
     */
    public static void handleFilterStrings(@NonNull TickeosActivity tickeosActivity, NextAction nextAction) {
        if (BackendManager.getInstance().hasFilterStringLicense()) {
            if (TickeosLibraryInternal.getExternalProductReceivers().size() != 0) {
                boolean z = false;
                // A missing filter, null strings or an empty string list all give the same error
                // dialog instead of calling any receiver.
                if (nextAction.getFilter() == null || nextAction.getFilter().getFilterStrings() == null || nextAction.getFilter().getFilterStrings().isEmpty()) {
                    DialogFactory.createErrorDialog(tickeosActivity, tickeosActivity.getString(de.tickeos.mobile.android.R.string.unkown_next_action)).show();
                    LogCat.e("ProductClickedHandler", "No filter string configured for this Product.");
                    return;
                }
                Iterator it = TickeosLibraryInternal.getExternalProductReceivers().iterator();
                // Receivers are tried in iteration order and the loop stops at the first one
                // returning true, so later receivers are not called.
                while (it.hasNext() && !z) {
                    z = ((ExternalProductReceiver) it.next()).onProductSelected(tickeosActivity, nextAction.getFilter().getFilterStrings(), nextAction.getFilter().getFilterValue());
                }
                if (!z) {
                    throw new FilterStringException("Integrating app did not handle filter string as expected. OnProductSelected = true is expected.");
                }
                return;
            }
            throw new FilterStringException("Integrating app did not register ExternalProductReceiver. Use TickeosLibrary.addExternalProductReceiver(ExternalProductReceiver externalProductReceiver).");
        }
        DialogFactory.createErrorDialog(tickeosActivity, tickeosActivity.getString(de.tickeos.mobile.android.R.string.unkown_next_action)).show();
        LogCat.e("ProductClickedHandler", "Licence for filter strings is missing.");
    }

    /**
     * Requires nextAction to carry a filter, whose key, strings and value are passed to the
     * fragment as JSON under ARG_FILTER.
     */
    public static void openExternalProduct(@NonNull TickeosActivity tickeosActivity, NextAction nextAction, Bundle bundle, Identifier identifier, BaseFavorite baseFavorite) {
        ProductFilter productFilter = new ProductFilter(nextAction.getFilter().getFilterKey(), nextAction.getFilter().getFilterStrings(), nextAction.getFilter().getFilterValue());
        bundle.putString("product_identifier", identifier.getValue());
        bundle.putString(ExternalProductFragment.ARG_FILTER, GsonHolder.getGson().toJson(productFilter));
        // The favorite is attached only when the click came from one; the product identifier is
        // always set.
        if (baseFavorite != null) {
            bundle.putParcelable(ExternalProductFragment.ARG_FAVORITE, baseFavorite);
        }
        ExternalProductFragment externalProductFragment = new ExternalProductFragment();
        externalProductFragment.setArguments(bundle);
        tickeosActivity.getEosFragmentManager().showFragment(externalProductFragment, "ExternalProductFragment");
    }

    /**
     * A favorite is passed only by its id, and the product identifier is used only when there is
     * no favorite.
     */
    public static void openProduct(TickeosActivity tickeosActivity, Bundle bundle, Identifier identifier, BaseFavorite baseFavorite) {
        if (baseFavorite != null) {
            bundle.putLong(ProductFragment.ARG_FAVORITE_ID, baseFavorite.getFavoriteId());
        } else {
            bundle.putString("product_identifier", identifier.getValue());
        }
        ProductFragment productFragment = new ProductFragment();
        productFragment.setArguments(bundle);
        tickeosActivity.getEosFragmentManager().showFragment(productFragment, "ProductFragment");
    }
}
