package de.talnolor.notification.registration;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.UUID;

/**
 * Keeps the registration id under which the push server reaches this installation. The device's
 * messaging service is not part of this build: the id is a random one made on first use and kept
 * beside the other push registration values (prefs "com.google.android.c2dm").
 */
public class PushRegistrationHandler {

    public static PushRegistrationHandler instance;

    @NonNull
    public static synchronized PushRegistrationHandler getInstance() {
        if (instance == null) {
            instance = new PushRegistrationHandler();
        }
        return instance;
    }

    @NonNull
    public synchronized String getRegistrationId(@NonNull Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("com.google.android.c2dm", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }
}
