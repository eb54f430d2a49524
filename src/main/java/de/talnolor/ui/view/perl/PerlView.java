package de.talnolor.ui.view.perl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import de.talnolor.data.TalnolorDataTypes;

/**
 * The "pearl" beside a stop row: a vertical line through the row (upper and lower half, each
 * drawn or not and in its own colour) with a marker at the stop in the middle.
 */
public class PerlView extends View {

    /**
     * The marker at the stop: none, a small or big dot, or a gap (a ring) where the run is broken.
     */
    public enum MarkerStyle {
        NONE, SMALL, BIG, GAP
    }

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @ColorInt
    public int upperLineColor = Color.GRAY, lowerLineColor = Color.GRAY, markerColor = Color.GRAY;
    public TalnolorDataTypes.LineStyle upperLineStyle = TalnolorDataTypes.LineStyle.SOLID;
    public TalnolorDataTypes.LineStyle lowerLineStyle = TalnolorDataTypes.LineStyle.SOLID;
    public MarkerStyle markerStyle = MarkerStyle.SMALL;

    public PerlView(Context context) {
        this(context, null);
    }

    public PerlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Gives the lines and the marker one colour.
     */
    public void setColor(@ColorInt int color) {
        upperLineColor = color;
        lowerLineColor = color;
        markerColor = color;
        invalidate();
    }

    public void setUpperLineColor(@ColorInt int color) {
        upperLineColor = color;
        invalidate();
    }

    public void setLowerLineColor(@ColorInt int color) {
        lowerLineColor = color;
        invalidate();
    }

    public void setMarkerColor(@ColorInt int color) {
        markerColor = color;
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
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidth = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(Math.max(minWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(minWidth, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float lineWidth = 4 * density;
        paint.setStyle(Paint.Style.FILL);
        if (upperLineStyle == TalnolorDataTypes.LineStyle.SOLID) {
            paint.setColor(upperLineColor);
            canvas.drawRect(cx - lineWidth / 2, 0, cx + lineWidth / 2, cy, paint);
        }
        if (lowerLineStyle == TalnolorDataTypes.LineStyle.SOLID) {
            paint.setColor(lowerLineColor);
            canvas.drawRect(cx - lineWidth / 2, cy, cx + lineWidth / 2, getHeight(), paint);
        }
        if (markerStyle == null || markerStyle == MarkerStyle.NONE) {
            return;
        }
        float radius = (markerStyle == MarkerStyle.BIG ? 7 : 5) * density;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(markerColor);
        if (markerStyle == MarkerStyle.GAP) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            canvas.drawCircle(cx, cy, radius, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * density);
            canvas.drawCircle(cx, cy, radius - 1.5f * density, paint);
        }
    }
}
