/*
 * Forwards each call to the ticketing bridge that Utils holds, looking it up anew on every call,
 * so a bridge that is set or replaced later takes effect at once. Without a bridge the boolean
 * queries return false, getCurrentUser returns null and the show and add methods do nothing. The
 * Context parameters are not read.
 */
package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.content.Context;

import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;

/**
 * Static access to the host's ticketing bridge (set through Trm.setTicketingBridge). Without a
 * bridge nobody is logged in, no product can be bought and the screens are not shown.
 */
public class TrmTicketing {

    private static TrmTicketingBridge bridge() {
        return Utils.getInstance().getTicketing();
    }

    public static boolean isUserLoggedIn(Context ctx) {
        TrmTicketingBridge bridge = bridge();
        return bridge != null && bridge.isUserLoggedIn();
    }

    public static String getCurrentUser(Context ctx) {
        TrmTicketingBridge bridge = bridge();
        return bridge != null ? bridge.getCurrentUser() : null;
    }

    /**
     * A listener added while no bridge is set is dropped, not kept for later, so it must be added
     * again once a bridge exists.
     */
    public static void addLoginEventListener(TrmTicketingBridge.LoginEventListener listener) {
        TrmTicketingBridge bridge = bridge();
        if (bridge != null) {
            bridge.addLoginEventListener(listener);
        }
    }

    public static void showScreen(Activity activity, int screenIndex) {
        TrmTicketingBridge bridge = bridge();
        if (bridge != null) {
            bridge.showScreen(activity, screenIndex);
        }
    }

    /**
     * False both when no bridge is set and when the bridge rejects the product id.
     */
    public static boolean isPurchaseableProduct(Context ctx, String productId) {
        TrmTicketingBridge bridge = bridge();
        return bridge != null && bridge.isPurchaseableProduct(productId);
    }

    public static void showProduct(Activity activity, String productId) {
        TrmTicketingBridge bridge = bridge();
        if (bridge != null) {
            bridge.showProduct(activity, productId);
        }
    }

    public static void showTicket(Activity activity, String ticketId) {
        TrmTicketingBridge bridge = bridge();
        if (bridge != null) {
            bridge.showTicket(activity, ticketId);
        }
    }
}
