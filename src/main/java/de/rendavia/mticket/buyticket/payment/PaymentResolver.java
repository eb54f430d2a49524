package de.rendavia.mticket.buyticket.payment;

import de.rendavia.mticket.model.payment.PaymentMethod;

import java.util.List;

/**
 * Picks the payment method the app can pay with: the first one that needs no device feature
 * (wallet, payment SDK), as the app has none.
 */
public final class PaymentResolver {

    private PaymentResolver() {
    }

    public static PaymentMethod resolve(List<PaymentMethod> methods) {
        if (methods == null) {
            return null;
        }
        for (PaymentMethod method : methods) {
            if (method.needed_features == null || method.needed_features.isEmpty()) {
                return method;
            }
        }
        return null;
    }
}
