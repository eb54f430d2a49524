package app.connection.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * Helpers that make bitmaps from drawables and text and look drawables up by name.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The drawable resource with this name, or null when there is none.
     */
    @Nullable
    public static Drawable getDrawableByName(@NonNull Context context, @Nullable String name) {
        int id = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }

    /**
     * Draws the drawable into a square bitmap of the given size; null for a null drawable.
     */
    @Nullable
    public static Bitmap toBitmap(@NonNull Context context, @Nullable Drawable drawable, int size) {
        if (drawable == null || size <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The text centred in white on a grey round tile of the given size.
     */
    @NonNull
    public static Bitmap createTextBitmap(@NonNull Context context, @NonNull String text, int width, int height) {
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(Color.rgb(0x60, 0x7D, 0x8B));
        canvas.drawOval(0, 0, width, height, background);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(Math.min(width, height) * 0.4f);
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        canvas.drawText(text, width / 2f, height / 2f + bounds.height() / 2f, textPaint);
        return bitmap;
    }

    /**
     * Scales the bitmap to the mask's size and keeps only the pixels where the mask is opaque.
     * Null when there is no bitmap or no mask.
     */
    @Nullable
    public static Bitmap applyMask(@Nullable Bitmap bitmap, @Nullable Drawable mask) {
        if (bitmap == null || mask == null) {
            return null;
        }
        int width = mask.getIntrinsicWidth() > 0 ? mask.getIntrinsicWidth() : bitmap.getWidth();
        int height = mask.getIntrinsicHeight() > 0 ? mask.getIntrinsicHeight() : bitmap.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        mask.setBounds(0, 0, width, height);
        mask.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), paint);
        return result;
    }
}
