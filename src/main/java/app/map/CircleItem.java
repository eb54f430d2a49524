package app.map;

import androidx.annotation.Nullable;

import de.talnolor.data.GeoPoint;

/**
 * A circle around a point, radius in metres.
 */
public class CircleItem extends HintOverlay {
    public GeoPoint center;
    public float radius;
    public int strokeColor;
    public float strokeWidth;
    @Nullable
    public Integer fillColor;
    public int zIndex;
    public boolean dashed;

    /**
     * The last argument is a bit mask of the arguments to leave at their defaults (bit 4: no fill,
     * bit 5: z-index 0, bit 6: not dashed).
     */
    public CircleItem(GeoPoint center, float radius, int strokeColor, float strokeWidth, @Nullable Integer fillColor, int zIndex, boolean dashed, int defaults) {
        this.center = center;
        this.radius = radius;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        this.fillColor = (defaults & 16) != 0 ? null : fillColor;
        this.zIndex = (defaults & 32) != 0 ? 0 : zIndex;
        this.dashed = (defaults & 64) != 0 ? false : dashed;
    }
}
