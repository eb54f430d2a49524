package app.map;

import de.talnolor.data.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * A line through points, drawn in a colour with an outline colour (0 for none).
 */
public class Polyline extends HintOverlay {
    public List<GeoPoint> points;
    public int color;
    public int outlineColor;
    public float width;

    public Polyline(List<GeoPoint> points, int color, int outlineColor) {
        this.points = points != null ? points : new ArrayList<GeoPoint>();
        this.color = color;
        this.outlineColor = outlineColor;
    }
}
