package app.core.kids.style;

import androidx.annotation.Nullable;

import app.data.model.LineStyle;

/**
 * The colour a ride's line is drawn in, taken from the line style of its zone; 0 without one.
 */
public class LineColorProvider {

    public final int color;

    public LineColorProvider(@Nullable LineStyle lineStyle) {
        this.color = lineStyle != null ? lineStyle.getColor() : 0;
    }
}
