package app.map.hint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import app.map.HintCallback;

import java.util.Vector;

/**
 * A walk-range circle around the current position with its label marker. Its circle and label are
 * placed by WalkCircleDataSource once a position is known; it is shown between its zoom levels.
 */
public class WalkCircleHint extends AbstractHintLayer {
    public final float radius;
    public final float minZoomLevel;
    public final float maxZoomLevel;
    public final int color;
    public final float strokeWidth;
    public final String label;
    @Nullable
    public final Bitmap icon;

    public WalkCircleHint(Context context, HintCallback callback, float radius, float minZoomLevel, float maxZoomLevel,
                          int color, float strokeWidth, String label, @Nullable Drawable icon) {
        super(context, callback);
        this.radius = radius;
        this.minZoomLevel = minZoomLevel;
        this.maxZoomLevel = maxZoomLevel;
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.label = label;
        this.icon = toBitmap(icon);
    }

    /**
     * Starts without circle and label.
     */
    @Override
    public void createLists() {
        items = new Vector<>();
        hints = new Vector<>();
    }

    @Nullable
    public static Bitmap toBitmap(@Nullable Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
