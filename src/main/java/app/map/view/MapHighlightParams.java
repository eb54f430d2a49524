package app.map.view;

import androidx.annotation.Nullable;

import de.talnolor.data.GeoPoint;

/**
 * What a map should show: the points to bring into view and how to move the camera there.
 */
public class MapHighlightParams {
    /**
     * The points to show; one point is centred, several are fitted into the view.
     */
    @Nullable
    public GeoPoint[] points;
    /**
     * Whether the camera moves animated; null leaves it to the map.
     */
    @Nullable
    public Boolean animated;
    /**
     * Space in pixels kept free around the fitted points.
     */
    public int padding;
    /**
     * Fit the whole route even when the points would allow a closer zoom.
     */
    public boolean fitRoute;
    public boolean zoomToPoints;
    public boolean visible;
    public boolean centered;
    /**
     * Run once the camera has moved.
     */
    @Nullable
    public Runnable callback;

    public void setZoomToPoints(boolean zoomToPoints) {
        this.zoomToPoints = zoomToPoints;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isCentered() {
        return centered;
    }
}
