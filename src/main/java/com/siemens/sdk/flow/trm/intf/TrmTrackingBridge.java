package com.siemens.sdk.flow.trm.intf;

import android.app.Activity;

import java.util.Map;

/**
 * Implemented by the host app to receive the SDK's tracking in its own analytics.
 */
public interface TrmTrackingBridge {

    void trackEvent(String category, String action, String label, Map<String, String> params, Activity activity);

    void trackInteraction(String name, String interaction, Map<String, String> params, Activity activity);

    void trackOutlink(String url, Map<String, String> params, Activity activity);

    void trackScreen(String screenName, String bvScreenName, Map<String, String> params, Activity activity);
}
