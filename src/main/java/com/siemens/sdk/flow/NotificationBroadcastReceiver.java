package com.siemens.sdk.flow;

public class NotificationBroadcastReceiver extends android.content.BroadcastReceiver {
}
