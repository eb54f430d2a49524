/*
 * Strokes a rectangle outline from the origin to the size last passed to setSize. The colour and
 * the stroke width (in dp, converted to pixels) are fixed in the constructor. Until setSize has
 * been called, draw only logs a warning.
 */
package de.rendavia.mticket.view.ticket;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import de.rendavia.mticket.common.ColorParser;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.helper.InputUtils;

public final class BorderDrawer implements BorderStrategy {

    public final String tag;
    public final Paint paint;
    @NonNull
    public final String color;
    public final int strokeWidth;

    public kotlin.Pair<Float, Float> dimensions; // first = width   second = height

    public BorderDrawer(@NonNull final String color, final int strokeWidth) {
        this.tag = "BorderStrategy";
        this.color = color;
        this.strokeWidth = strokeWidth;

        this.paint = new Paint();
        this.paint.setStrokeWidth(InputUtils.dpToPx(this.strokeWidth));
        this.paint.setColor(ColorParser.parseColor(this.color));
        this.paint.setStyle(Paint.Style.STROKE);

    }

    @Override
    public final void setSize(final int width, final int height) {
        dimensions = new kotlin.Pair<>((float) width, (float) height);
    }

    @Override
    public final void draw(@NonNull final Canvas canvas) {
        if (dimensions != null) {
            // The stroke is centred on the rectangle's edge, so half of its width lies outside
            // 0..width and 0..height.
            canvas.drawRect(0f, 0f, dimensions.getFirst(), dimensions.getSecond(), paint);
        } else {
            LogCat.w(tag, "Set dimensions before calling draw Border. In View class use the method onSizeChanged()");
        }
    }
}
