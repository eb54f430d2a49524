/*
 * Holds the flow topic names for Android and iOS, a log tag, and a public Utils field that nothing
 * here assigns.
 */
package com.siemens.sdk.flow.utils.fcm;

import com.siemens.sdk.flow.utils.Utils;

public class MyFirebaseInstanceIdService {
    public static final String FLOW_TOPIC = "flow_trm_topic";
    public static final String FLOW_TOPIC_IOS = "flow_trm_topic_ios";
    public static final String TAG = MyFirebaseInstanceIdService.class.getSimpleName();
    public Utils u;

}
