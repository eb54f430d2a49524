/*
 * Checks out a basket. create adjusts the mode and drops expired products, and the constructor
 * turns the basket into the JSON body. The backend reply is parsed into a CheckoutResponse. The
 * mode value drives both requiresLogin and validate.
 */
package de.rendavia.mticket.request.checkout;

import android.content.Context;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.TimeUtils;
import de.rendavia.mticket.exception.AuthException;
import de.rendavia.mticket.model.cart.CheckoutResponse;
import de.rendavia.mticket.model.cart.ProductGroup;
import de.rendavia.mticket.model.cart.Transaction;
import de.rendavia.mticket.request.BaseRequest;
import de.rendavia.mticket.request.HttpResponse2;
import de.rendavia.mticket.session.MobileShopAuthType;
import de.rendavia.mticket.session.MobileShopSession;

public final class CheckoutRequest extends BaseRequest {
    /**
     * Public and not final: changing mode after construction changes the login and validation
     * behaviour, but not the body that is already built.
     */
    public int mode;
    public final Transaction basket;

    public static CheckoutRequest create(Context context, Transaction basket, int mode) {
        // Only mode -1 is promoted. The first voucher group that requires login turns it into mode
        // 1, for example mode -1 with such a voucher gives mode 1, and requiresLogin then returns
        // true.
        if (basket.getCart().hasVouchers()) {
            for (ProductGroup productGroup : basket.getCart().getVouchers()) {
                if (productGroup.isRequiresLogin() && mode == -1) {
                    // a product group requiring login switches mode -1 to mode 1
                    mode = 1;
                    break;
                }
            }
        }
        // Expired products must be removed before the constructor runs, because the body is
        // serialized there and later removals would not be sent.
        basket.removeExpiredProducts();
        return new CheckoutRequest(context, basket, mode);
    }

    public CheckoutRequest(Context context, Transaction basket, int mode) {
        super(context, BackendManager.getInstance().getCheckoutUrl(), GsonHolder.getGson().toJson(basket));
        this.mode = mode;
        this.basket = basket;
    }

    @Override
    public final Object parseResponse(HttpResponse2 response) {
        CheckoutResponse checkoutResponse = GsonHolder.getGson().fromJson(response.getBody(), CheckoutResponse.class);
        return checkoutResponse;
    }

    @Override
    public final boolean requiresLogin() {
        // Mode 0 depends on the auth type, and modes 1 to 4 always require login. Any other mode,
        // such as -1, requires login only when the session needs dynamic content.
        switch (mode) {
            case 0:
                switch (MobileShopSession.getAuthType(getContext())) {
                    case ANONYMOUS:
                        // An anonymous session needs login unless the confirmation state is
                        // active_ask; in that state the confirmation check in validate applies
                        // instead.
                        return !"active_ask".equals(TimeUtils.getConfirmationState(getContext()));
                    default:
                        return MobileShopSession.isLoggedIn(getContext());
                }
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
        }
        if (MobileShopSession.isDynamicContentRequired(getContext())) {
            return true;
        }
        return false;
    }

    @Override
    public final void validate() throws AuthException {
        // Mode 2 calls confirmPurchase and skips both the anonymous check and super.validate.
        if (mode == 2) {
            confirmPurchase();
        } else {
            // check if user must confirm before purchase
            if (MobileShopSession.getAuthType(getContext()) == MobileShopAuthType.ANONYMOUS
                    && "active_ask".equals(TimeUtils.getConfirmationState(getContext()))
                    && !basket.getCart().isConfirmedAnonymous()) {
                throw new AuthException("Anonymous confirmation required");
            }
            super.validate();
        }
    }
}
