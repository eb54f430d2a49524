package de.talnolor.ui.view.perl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import de.talnolor.data.TalnolorDataTypes;

/**
 * One "pearl" of a vertical pearl string: a line from the top to the middle, a marker in the
 * middle and a line from the middle to the bottom. Rows of a list drawn one below the other give
 * one continuous line through their markers.
 */
public class PerlView extends View {

    /**
     * The look of the marker in the middle of the view.
     */
    public enum MarkerStyle {
        /** no marker, the lines only */
        NONE,
        /** the line is broken in the middle (e.g. a cancelled ride) */
        GAP,
        /** a small marker (a stop on the way) */
        SMALL,
        /** a big marker (a start or end stop) */
        BIG
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int upperLineColor;
    private int markerColor;
    private int lowerLineColor;
    private TalnolorDataTypes.LineStyle upperLineStyle = TalnolorDataTypes.LineStyle.SOLID;
    private TalnolorDataTypes.LineStyle lowerLineStyle = TalnolorDataTypes.LineStyle.SOLID;
    private MarkerStyle markerStyle = MarkerStyle.SMALL;

    public PerlView(Context context) {
        super(context);
    }

    public PerlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives both lines and the marker the same colour.
     */
    public void setColor(int color) {
        upperLineColor = color;
        markerColor = color;
        lowerLineColor = color;
        invalidate();
    }

    public void setUpperLineColor(int color) {
        upperLineColor = color;
        invalidate();
    }

    public void setMarkerColor(int color) {
        markerColor = color;
        invalidate();
    }

    public void setLowerLineColor(int color) {
        lowerLineColor = color;
        invalidate();
    }

    public void setUpperLineStyle(TalnolorDataTypes.LineStyle style) {
        upperLineStyle = style;
        invalidate();
    }

    public void setLowerLineStyle(TalnolorDataTypes.LineStyle style) {
        lowerLineStyle = style;
        invalidate();
    }

    public void setMarkerStyle(MarkerStyle style) {
        markerStyle = style;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float lineWidth = 4 * density;
        // the gap leaves out a piece of the line around the middle
        float gap = markerStyle == MarkerStyle.GAP ? 6 * density : 0;

        paint.setStyle(Paint.Style.FILL);
        if (upperLineStyle == TalnolorDataTypes.LineStyle.SOLID) {
            paint.setColor(upperLineColor);
            canvas.drawRect(cx - lineWidth / 2, 0, cx + lineWidth / 2, cy - gap, paint);
        }
        if (lowerLineStyle == TalnolorDataTypes.LineStyle.SOLID) {
            paint.setColor(lowerLineColor);
            canvas.drawRect(cx - lineWidth / 2, cy + gap, cx + lineWidth / 2, getHeight(), paint);
        }
        if (markerStyle == MarkerStyle.SMALL || markerStyle == MarkerStyle.BIG) {
            float radius = (markerStyle == MarkerStyle.BIG ? 8 : 5) * density;
            paint.setColor(markerColor);
            canvas.drawCircle(cx, cy, radius, paint);
            // the inner dot stays white, so the marker reads as a ring
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(cx, cy, radius / 2, paint);
        }
    }
}
