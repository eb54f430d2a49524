package com.siemens.sdk.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.siemens.sdk.flow.trm.listener.ListenerService;
import com.siemens.sdk.flow.utils.Utils;

/**
 * Receives the location updates that ListenerService.requestLocation asks for and hands each one
 * back to ListenerService as "<applicationId>.location_updated", with the update's extras (the
 * location under "com.google.android.location.LOCATION").
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    public static final String TAG = NotificationBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive: " + intent.getAction());
        Intent update = new Intent(context, ListenerService.class);
        update.setAction(Utils.getInstance().LibBuildConfig().getApplicationId() + ".location_updated");
        if (intent.getExtras() != null) {
            update.putExtras(intent.getExtras());
        }
        context.startService(update);
    }
}
