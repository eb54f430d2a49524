/*
 * Orders locations by their distance from the owning WalkDirectionsFlyout's reference point. Each
 * distance comes from GeoUtils.distance as a possibly null Integer, and the pair is compared
 * through HafasUtils.compareNullable.
 */
package app.flyout.walk;

import app.connection.display.GeoUtils;
import app.util.HafasUtils;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

/**
 * Compares two 'Location' objects by their distance to the reference point of the owning flyout.
 */
public final class DistanceComparator<T> implements Comparator<T> {
    public final WalkDirectionsFlyout owner;

    public DistanceComparator(WalkDirectionsFlyout owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(T l1, T l2) {
        // Both elements must be Location instances. The owner's reference point is read again for
        // each element, and a null point throws a NullPointerException instead of producing a
        // result, so it must be set before sorting.
        GeoPoint geoPoint = ((Location) l1).getPoint();
        GeoPoint geoPoint2 = owner.referencePoint;
        if (geoPoint2 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        Integer d1 = GeoUtils.distance(geoPoint, geoPoint2);
        GeoPoint geoPoint3 = ((Location) l2).getPoint();
        GeoPoint geoPoint4 = owner.referencePoint;
        if (geoPoint4 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        return HafasUtils.compareNullable(d1, GeoUtils.distance(geoPoint3, geoPoint4));
    }
}
