package app.core.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import androidx.annotation.Nullable;

/**
 * Draws a one-line text into a box: a filled background, an outline and the text, centred
 * vertically, with padding around the text.
 */
public class TextPainter {

    /**
     * The starting look of the text: its typeface and colour.
     */
    public static class Style {
        public Typeface typeface = Typeface.DEFAULT;
        public int textColor = Color.BLACK;

        public Style(Context context) {
        }
    }

    public final Style style;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    public TextPainter(Context context, Style style) {
        this.style = style;
        textPaint.setTypeface(style.typeface);
        textPaint.setColor(style.textColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /**
     * The width the text takes, padding included.
     */
    public float measureText(String text) {
        return textPaint.measureText(text) + paddingLeft + paddingRight;
    }

    /**
     * The height of a line of text, padding included.
     */
    public float getTextHeight() {
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        return metrics.descent - metrics.ascent + paddingTop + paddingBottom;
    }

    /**
     * Takes the typeface of the style resource with the given name; without one, the starting style.
     */
    public void applyStyle(Context context, @Nullable String styleName) {
        Typeface typeface = style.typeface;
        int resId = styleName != null ? context.getResources().getIdentifier(styleName, "style", context.getPackageName()) : 0;
        if (resId != 0) {
            TypedArray array = context.obtainStyledAttributes(resId, new int[]{android.R.attr.textStyle});
            try {
                typeface = Typeface.create(style.typeface, array.getInt(0, Typeface.NORMAL));
            } finally {
                array.recycle();
            }
        }
        textPaint.setTypeface(typeface);
    }

    /**
     * Colours of the next draw; 0 draws no background or outline, and the starting text colour.
     */
    public void setColors(int backgroundColor, int textColor, int borderColor) {
        backgroundPaint.setColor(backgroundColor);
        textPaint.setColor(textColor != 0 ? textColor : style.textColor);
        borderPaint.setColor(borderColor);
    }

    public void draw(Canvas canvas, String text, RectF bounds) {
        if (backgroundPaint.getColor() != 0) {
            canvas.drawRect(bounds, backgroundPaint);
        }
        if (borderPaint.getColor() != 0) {
            canvas.drawRect(bounds, borderPaint);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float y = bounds.top + (bounds.height() - textHeight) / 2f - metrics.ascent;
        canvas.drawText(text, bounds.left + paddingLeft, y, textPaint);
    }
}
