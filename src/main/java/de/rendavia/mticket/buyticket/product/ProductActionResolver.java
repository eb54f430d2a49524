/*
 * Maps a checkout response and product context to one integer action code for the caller. The
 * checks run in a fixed order, so an earlier condition hides the later ones; for example, account
 * errors return 1 even when no payment method exists.
 */
package de.rendavia.mticket.buyticket.product;

import de.rendavia.mticket.buyticket.payment.PaymentResolver;
import de.rendavia.mticket.fragment.context.ProductContext;
import de.rendavia.mticket.model.cart.CheckoutResponse;

public final class ProductActionResolver {

    // 5: no response, 0: flag set, 1: account errors, 3: no payment methods,
    // 2: no resolvable payment method, 4: otherwise
    public static int resolveProductAction(CheckoutResponse checkoutResponse, ProductContext productContext, boolean z) {
        if (checkoutResponse == null) {
            return 5;
        }
        if (z) {
            return 0;
        }
        if (checkoutResponse.hasAccountErrors()) {
            return 1;
        }
        // Payment methods are checked only when a context is given and it has no request or no
        // chosen payment method; a null productContext skips straight to 4.
        if (productContext != null && (productContext.getRequest() == null || productContext.getRequest().getPaymentMethod() == null)) {
            if (!checkoutResponse.hasPaymentMethods()) {
                return 3;
            }
            if (PaymentResolver.resolve(checkoutResponse.getPaymentMethods()) == null) {
                return 2;
            }
        }
        return 4;
    }
}
