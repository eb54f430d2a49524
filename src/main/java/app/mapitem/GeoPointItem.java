/*
 * Wraps a GeoPoint as a map item, holding it in a public field.
 */
package app.mapitem;

import androidx.annotation.NonNull;

import de.talnolor.data.GeoPoint;

public class GeoPointItem {
    public GeoPoint point;

    public GeoPointItem(@NonNull GeoPoint point) {
        this.point = point;
    }
}
