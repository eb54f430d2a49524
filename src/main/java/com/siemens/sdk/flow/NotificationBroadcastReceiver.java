package com.siemens.sdk.flow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.siemens.sdk.flow.trm.listener.ListenerService;
import com.siemens.sdk.flow.utils.Utils;

/**
 * Receives the location updates that ListenerService.requestLocation asks for and sends each one
 * that has a location on as "<applicationId>.location_updated", with the update's extras (the
 * location under "com.google.android.location.LOCATION"), as ListenerService does.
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
        // A service can't be started while the app is in the background, so the update is handed on
        // here as ListenerService does it: over the local broadcast manager, when it has a location.
        if (update.getParcelableExtra("com.google.android.location.LOCATION") != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(update);
        }
    }
}
