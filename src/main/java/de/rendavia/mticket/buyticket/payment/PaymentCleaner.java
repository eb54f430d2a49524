package de.rendavia.mticket.buyticket.payment;

/**
 * Forgets the customer's payment choices, e.g. on logout.
 */
public final class PaymentCleaner {

    private final PaymentStore store;

    public PaymentCleaner(PaymentStore store) {
        this.store = store;
    }

    public void clear() {
        store.clear();
    }
}
