/*
 * Orders locations by straight-line distance from one position, nearest first. The caller's list
 * is left unchanged.
 */
package de.rendavia.mticket.common;

import android.location.Location;

import de.rendavia.mticket.model.location.Location2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders stops and stores by their distance from a position, the nearest first.
 */
public final class LocationSorter {

    private LocationSorter() {
    }

    public static List<Location2> sortByDistance(List<Location2> locations, final Location position) {
        // Sorting a copy leaves the caller's list in its original order.
        final List<Location2> sorted = new ArrayList<>(locations);
        Collections.sort(sorted, new Comparator<Location2>() {
            @Override
            public int compare(Location2 first, Location2 second) {
                // The distance is worked out again on every comparison and is not cached.
                // Collections.sort is stable, so locations at equal distance keep their input
                // order.
                return Float.compare(distance(first, position), distance(second, position));
            }
        });
        return sorted;
    }

    private static float distance(Location2 location, Location position) {
        final float[] result = new float[1];
        // distanceBetween writes the distance from the position to the location, in metres, into
        // result[0].
        Location.distanceBetween(position.getLatitude(), position.getLongitude(), location.getLat(), location.getLon(), result);
        return result[0];
    }
}
