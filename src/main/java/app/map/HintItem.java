/*
 * Holds one marker of a hint layer: the location, an optional bitmap and a marker type given at
 * construction, plus z-index, colour, highlight, favourite and description that callers set
 * afterwards.
 */
package app.map;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import de.talnolor.data.Location;

/**
 * One marker of a hint layer: a location drawn with a bitmap.
 */
public class HintItem {
    public Location location;
    /**
     * LocationLoadTask creates its items with no bitmap here.
     */
    @Nullable
    public Bitmap bitmap;
    public MarkerType markerType;
    public float zIndex;
    public boolean highlighted;
    public boolean favorite;
    public String description;
    public int color;

    public HintItem(Location location, @Nullable Bitmap bitmap, MarkerType markerType) {
        this.location = location;
        this.bitmap = bitmap;
        this.markerType = markerType;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
