package app.map.marker;

import android.content.Context;

import de.talnolor.data.GeoPoint;

/**
 * A marker placed on a map view; it can be moved and highlighted.
 */
public class MapMarker {
    public GeoPoint position;
    public boolean highlighted;

    public MapMarker(GeoPoint position) {
        this.position = position;
    }

    public void setPosition(GeoPoint position) {
        this.position = position;
    }

    public void setHighlighted(boolean highlighted, Context context) {
        this.highlighted = highlighted;
    }
}
