/*
 * Stand-in for the AltBeacon library (org.altbeacon:android-beacon-library), which no registry
 * reachable here serves. Only the members the marketing SDK uses are here.
 */
package org.altbeacon.beacon;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The app's beacon scanner. This host has no Bluetooth radio with beacons around it: the stand-in
 * reports Bluetooth as available and never ranges a region or sees a beacon.
 */
public class BeaconManager {

    private static BeaconManager instance;

    private final Context context;
    private final List<Region> rangedRegions = new ArrayList<>();
    private boolean backgroundMode;

    private BeaconManager(Context context) {
        this.context = context;
    }

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        if (instance == null) {
            instance = new BeaconManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Whether Bluetooth LE is on; always true here.
     */
    public boolean checkAvailability() {
        return true;
    }

    public void setBackgroundMode(boolean backgroundMode) {
        this.backgroundMode = backgroundMode;
    }

    /**
     * The regions being ranged; none here.
     */
    public Collection<Region> getRangedRegions() {
        return Collections.unmodifiableList(rangedRegions);
    }
}
