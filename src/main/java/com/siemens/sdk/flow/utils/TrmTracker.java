package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.content.Context;

import com.siemens.sdk.flow.trm.data.json.ActivityItem;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks what the user does with campaign content. Each call is kept and posted as an
 * ActivityItem (AppActivityHandler) and handed to the host's tracking bridge, if one is set.
 * Interaction types: 1 present, 2 click, 3 show, 4 cancel, 5 external web, 6 intent, 7 mobile
 * shop. Element types: 5 loyalty reward, 6 banner, 10 push campaign.
 */
public class TrmTracker {

    public static TrmTracker instance;

    public Context ctx;
    public TrmTrackingBridge bridge;

    public TrmTracker(Context ctx) {
        this.ctx = ctx;
    }

    public static TrmTracker getInstance(Context ctx) {
        if (instance == null) {
            instance = new TrmTracker(ctx.getApplicationContext());
        }
        return instance;
    }

    public void setTrackingBridge(TrmTrackingBridge bridge) {
        this.bridge = bridge;
    }

    public void track(String tag, String name, int interactionType, int elementType, int refId) {
        track(tag, name, interactionType, elementType, refId, "");
    }

    /**
     * params is a "key==value|key==value" string; its pairs go to the bridge with the element
     * type and reference id.
     */
    public void track(String tag, String name, int interactionType, int elementType, int refId, String params) {
        ActivityItem item = new ActivityItem(tag, name, interactionType, elementType, refId, params, Utils.getInstance().getTime());
        AppActivityHandler.getInstance().addActivity(ctx, item);

        if (bridge != null) {
            Map<String, String> map = new HashMap<>();
            if (params != null && !params.isEmpty()) {
                for (String pair : params.split("\\|")) {
                    String[] kv = pair.split("==");
                    if (kv.length == 2) {
                        map.put(kv[0], kv[1]);
                    }
                }
            }
            map.put("elementType", String.valueOf(elementType));
            map.put("refId", String.valueOf(refId));
            Activity activity = Utils.getInstance().currentActivity;
            bridge.trackInteraction(name, String.valueOf(interactionType), map, activity);
        }
    }
}
