package com.siemens.sdk.flow.utils.fcm;

public class MyNotificationExecutionActivity extends android.app.Activity {
}
