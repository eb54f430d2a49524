package app.core.view.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.view.signet.SignetBuilder;

/**
 * Draws the text it covers as a product signet: the text in the product's text colour on a
 * rounded box of the product's colour with a border in its border colour.
 */
public class ProductIconSpan extends ReplacementSpan {

    public final int color;
    public final int textColor;
    public final int borderColor;
    /** the product's icon style (the shape of the box); kept for the signet's look */
    public final int iconStyle;
    public final boolean boldText;
    public final float padding;
    public final float corner;
    public final float borderWidth;
    /** the signet's least width in pixels; 0 for the text's width */
    public int minWidth;
    @Nullable
    public Typeface typeface;

    public ProductIconSpan(@NonNull Context context, int color, int textColor, int borderColor, int iconStyle, boolean boldText) {
        this.color = color;
        this.textColor = textColor;
        this.borderColor = borderColor;
        this.iconStyle = iconStyle;
        this.boldText = boldText;
        float density = context.getResources().getDisplayMetrics().density;
        this.padding = 4 * density;
        this.corner = 3 * density;
        this.borderWidth = density;
    }

    /**
     * A signet of the builder's look: its colours, style and text weight, its horizontal padding,
     * at least its width; the typeface, when given, for its text.
     */
    public ProductIconSpan(@NonNull Context context, @NonNull SignetBuilder.Builder signet, @Nullable Typeface typeface) {
        this.color = signet.color;
        this.textColor = signet.textColor;
        this.borderColor = signet.borderColor;
        this.iconStyle = signet.style;
        this.boldText = signet.boldText;
        float density = context.getResources().getDisplayMetrics().density;
        this.padding = signet.paddingHorizontal;
        this.corner = 3 * density;
        this.borderWidth = density;
        this.minWidth = signet.width;
        this.typeface = typeface;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        Paint textPaint = textPaint(paint);
        return Math.round(Math.max(minWidth, textPaint.measureText(text, start, end) + 2 * padding));
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Paint textPaint = textPaint(paint);
        float width = Math.max(minWidth, textPaint.measureText(text, start, end) + 2 * padding);
        RectF box = new RectF(x, top, x + width, bottom);
        Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boxPaint.setStyle(Paint.Style.FILL);
        boxPaint.setColor(color);
        canvas.drawRoundRect(box, corner, corner, boxPaint);
        if (borderColor != 0) {
            boxPaint.setStyle(Paint.Style.STROKE);
            boxPaint.setStrokeWidth(borderWidth);
            boxPaint.setColor(borderColor);
            canvas.drawRoundRect(box, corner, corner, boxPaint);
        }
        textPaint.setColor(textColor != 0 ? textColor : paint.getColor());
        canvas.drawText(text, start, end, x + padding, y, textPaint);
    }

    @NonNull
    public final Paint textPaint(@NonNull Paint paint) {
        Paint textPaint = new Paint(paint);
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
        if (boldText) {
            textPaint.setTypeface(Typeface.create(textPaint.getTypeface(), Typeface.BOLD));
        }
        return textPaint;
    }
}
