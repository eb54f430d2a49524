package app.mapitem;

import de.talnolor.data.GeoPoint;

/**
 * The camera of a map after it moved: its centre and zoom level.
 */
public class MapMoveEvent {
    public final GeoPoint center;
    public final float zoom;

    public MapMoveEvent(GeoPoint center, float zoom) {
        this.center = center;
        this.zoom = zoom;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public float getZoom() {
        return zoom;
    }
}
