/*
 * Background service for location work that handles two actions, each named from the application
 * id. The request_location action registers periodic fused-location updates delivered as
 * broadcasts to NotificationBroadcastReceiver. The location_updated action reads the Location
 * extra and rebroadcasts the intent within the app. IntentService runs each intent in turn on a
 * worker thread, and the location client is created on the first intent and then reused.
 */
package com.siemens.sdk.flow.trm.listener;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.siemens.sdk.flow.NotificationBroadcastReceiver;
import com.siemens.sdk.flow.utils.Utils;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.FusedLocationProviderClient;

public class ListenerService extends IntentService {
    public static final String TAG = ListenerService.class.getSimpleName();
    /**
     * Set lazily in onHandleIntent; requestLocation reads it and fails if it was never set.
     */
    public FusedLocationProviderClient fc;

    public ListenerService() {
        super(TAG);
    }

    private void onLocationUpdated(Intent intent) {
        Log.i(TAG, "onLocationUpdated: ENTER");
        // This is the extra key under which the fused location provider puts the delivered
        // Location; without it the intent is ignored.
        Location location = (Location) intent.getParcelableExtra("com.google.android.location.LOCATION");
        if (location != null) {
            new LatLng(location.getLatitude(), location.getLongitude());
            // The whole incoming intent is sent through LocalBroadcastManager, so only receivers
            // inside this process get it.
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        String action;
        // A null intent gives a null action, which matches neither branch, so only the client
        // setup runs.
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = null;
        }
        String tag = TAG;
        Log.i(tag, "onHandleIntent: ENTER " + action);
        if (this.fc == null) {
            this.fc = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        }
        // Action names are built each time, e.g. "<applicationId>.request_location", and must
        // match the names the senders use.
        String requestAction = Utils.getInstance().LibBuildConfig().getApplicationId() + ".request_location";
        String updatedAction = Utils.getInstance().LibBuildConfig().getApplicationId() + ".location_updated";
        if (requestAction.equals(action)) {
            requestLocation(getApplicationContext());
            Log.i(tag, "onHandleIntent: ACTION_REQUEST_LOCATION");
        } else if (updatedAction.equals(action)) {
            Log.i(tag, "onHandleIntent: ACTION_LOCATION_UPDATED");
            onLocationUpdated(intent);
        }
    }

    public void requestLocation(Context context) {
        Log.i(TAG, "requestLocation: ENTER");
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(100);
        // Intervals are in milliseconds: a preferred update every hour, none faster than every 3
        // minutes, and batching that may hold updates back up to 5 minutes.
        locationRequest.setInterval(3600000L);
        locationRequest.setFastestInterval(180000L);
        locationRequest.setMaxWaitTime(300000L);
        // Location updates are delivered as broadcasts to NotificationBroadcastReceiver
        Intent intent = new Intent(this, NotificationBroadcastReceiver.class);
        // The broadcast carries the request_location action, not location_updated, so the receiver
        // sees that name with each update.
        intent.setAction(Utils.getInstance().LibBuildConfig().getApplicationId() + ".request_location");
        // With the same request code 0 and an equal intent, each call resolves to the same
        // PendingIntent, so calling again updates the registration instead of adding another.
        PendingIntent broadcast = PendingIntent.getBroadcast(this, 0, intent, 134217728);
        FusedLocationProviderClient client = this.fc;
        // throw null raises a NullPointerException, which happens when requestLocation runs before
        // onHandleIntent has created the client.
        if (client == null) {
            throw null;
        } else if (LocationServices.FusedLocationApi == null) {
            throw null;
        } else {
            client.requestLocationUpdates(locationRequest, broadcast);
        }
    }
}
