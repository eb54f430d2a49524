package app.core.location.service;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps track of the screens that want positions: each registers and gets an id, and unregisters
 * with it when done. While any is registered, position updates are wanted.
 */
public class LocationProvider {

    private static LocationProvider instance;

    public final Context context;
    public final Set<Integer> registrations = new HashSet<>();
    public int nextId = 1;

    private LocationProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationProvider getInstance(Context context) {
        if (instance == null) {
            instance = new LocationProvider(context);
        }
        return instance;
    }

    public synchronized int register() {
        int id = nextId++;
        registrations.add(id);
        return id;
    }

    public synchronized void unregister(int id) {
        registrations.remove(id);
    }

    public synchronized boolean isActive() {
        return !registrations.isEmpty();
    }
}
