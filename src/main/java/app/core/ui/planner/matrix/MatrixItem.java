package app.core.ui.planner.matrix;

import android.graphics.Bitmap;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * One section of a connection in the time matrix: a bar from its start to its end time (epoch
 * milliseconds), in the product's colour, labelled with its short name and product icon.
 */
public class MatrixItem {
    public final long startTime;
    public final long endTime;
    @Nullable
    public final String name;
    @ColorInt
    public final int color;
    @Nullable
    public final Bitmap icon;

    public MatrixItem(long startTime, long endTime, @Nullable String name, @ColorInt int color, @Nullable Bitmap icon) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.name = name;
        this.color = color;
        this.icon = icon;
    }
}
