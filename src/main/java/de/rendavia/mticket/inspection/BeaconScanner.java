package de.rendavia.mticket.inspection;

import android.content.Context;

import org.altbeacon.beacon.BeaconManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches for inspectors' beacons while a ticket is shown and tells the registered screens.
 * The beacon ranging SDK is a stand-in here (no beacons are ever in range), so registered
 * screens are kept but never told of an inspection.
 */
public final class BeaconScanner {

    private static BeaconScanner instance;

    private final List<TicketInspectionCallback> callbacks = new CopyOnWriteArrayList<>();

    private BeaconScanner() {
    }

    public static synchronized BeaconScanner getInstance() {
        if (instance == null) {
            instance = new BeaconScanner();
        }
        return instance;
    }

    /** Starts watching for the screen; the beacon manager runs in the foreground meanwhile. */
    public void register(Context context, TicketInspectionCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        BeaconManager.getInstanceForApplication(context.getApplicationContext()).setBackgroundMode(false);
    }

    /** Stops watching for the screen; with no screen left the beacon manager goes to the background. */
    public void unregister(Context context, TicketInspectionCallback callback) {
        callbacks.remove(callback);
        if (callbacks.isEmpty()) {
            BeaconManager.getInstanceForApplication(context.getApplicationContext()).setBackgroundMode(true);
        }
    }
}
