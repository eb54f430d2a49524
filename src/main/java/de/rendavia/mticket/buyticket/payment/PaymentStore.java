package de.rendavia.mticket.buyticket.payment;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the customer chose for paying (kept in the "mTicketPayment" preferences).
 */
public final class PaymentStore {

    public static final String PREFS_NAME = "mTicketPayment";

    private final SharedPreferences prefs;

    public PaymentStore(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
