package com.siemens.sdk.flow.trm.intf;

import android.app.Activity;

/**
 * Implemented by the host app to give the SDK its ticket shop: login state, products and screens.
 */
public interface TrmTicketingBridge {

    interface LoginEventListener {
        void onUserLoggedIn();

        void onUserLoggedOut();
    }

    interface PurchaseEventListener {
        void onPurchaseFinished();

        void onPurchaseInterrupted();
    }

    void addLoginEventListener(LoginEventListener listener);

    void addPurchaseEventListener(PurchaseEventListener listener);

    String getCurrentUser();

    boolean isPurchaseableProduct(String productId);

    boolean isUserLoggedIn();

    void showProduct(Activity activity, String productId);

    /**
     * Screen indexes: 0 login, 1 tickets, 2 settings, 3 personal data, 4 tickets (start page),
     * 5 ticket list.
     */
    void showScreen(Activity activity, int screenIndex);

    void showTicket(Activity activity, String ticketId);
}
