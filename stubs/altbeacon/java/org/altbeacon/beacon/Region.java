/*
 * Stand-in for the AltBeacon library (org.altbeacon:android-beacon-library), which no registry
 * reachable here serves. Only the members the marketing SDK uses are here.
 */
package org.altbeacon.beacon;

/**
 * A set of beacons to range or monitor, named by its unique id; regions with the same id are
 * equal.
 */
public class Region {

    private final String uniqueId;

    public Region(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Region && ((Region) o).uniqueId.equals(uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }
}
