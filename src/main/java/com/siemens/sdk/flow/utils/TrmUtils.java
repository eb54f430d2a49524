package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.siemens.sdk.flow.Trm;

/**
 * Puts campaign banners into a screen: addBanner fills a placeholder view for a "screen:top" or
 * "screen:bottom" position, addPopup shows the "screen:pop" banner as a dialog.
 */
public class TrmUtils {

    public static TrmUtils instance;

    public Context ctx;

    public TrmUtils(Context ctx) {
        this.ctx = ctx;
    }

    public static TrmUtils getInstance(Context ctx) {
        if (instance == null) {
            instance = new TrmUtils(ctx.getApplicationContext());
        }
        return instance;
    }

    public View addBanner(View placeholder, String position, Activity activity) {
        return Trm.getInstance().getCampaignBannerHelper().getBanner(position, Utils.getInstance().getLanguage(), (ViewGroup) placeholder, activity);
    }

    public View addPopup(String position, Activity activity) {
        return Trm.getInstance().getCampaignBannerHelper().getBanner(position, Utils.getInstance().getLanguage(), null, activity);
    }
}
