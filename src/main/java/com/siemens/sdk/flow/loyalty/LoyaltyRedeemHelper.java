package com.siemens.sdk.flow.loyalty;

import android.content.Context;

/**
 * Helper for redeeming loyalty vouchers, made once per SDK instance (Trm.getLoyaltyRedeemHelper)
 * with the SDK's context.
 */
public class LoyaltyRedeemHelper {

    public Context ctx;

    public LoyaltyRedeemHelper(Context ctx) {
        this.ctx = ctx;
    }
}
