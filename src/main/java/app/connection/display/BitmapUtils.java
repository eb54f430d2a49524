package app.connection.display;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.PorterDuffXfermode;
import android.graphics.PorterDuff;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * Bitmaps for map markers and icons: drawables scaled to a size, and round markers in a colour.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * A marker of the given diameter: the drawable when the value is a drawable resource,
     * otherwise a filled circle in the value as colour, with a white rim.
     */
    @NonNull
    public static Bitmap createBitmap(@NonNull Context context, int drawableResOrColor, int diameter) {
        Drawable drawable = isDrawableRes(context, drawableResOrColor) ? ContextCompat.getDrawable(context, drawableResOrColor) : null;
        if (drawable != null) {
            return drawableToBitmap(drawable, diameter);
        }
        int size = Math.max(1, diameter);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(drawableResOrColor);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - Math.max(1f, size / 8f), paint);
        return bitmap;
    }

    /**
     * The marker of a location's icon resource at the diameter.
     */
    @NonNull
    public static Bitmap createLocationBitmap(@NonNull Context context, @DrawableRes int drawableRes, int diameter) {
        return createBitmap(context, drawableRes, diameter);
    }

    /**
     * The icon resource at the diameter.
     */
    @NonNull
    public static Bitmap getIconBitmap(@NonNull Context context, @DrawableRes int drawableRes, int diameter) {
        return createBitmap(context, drawableRes, diameter);
    }

    /**
     * The icon at the diameter; a plain grey marker when there is no icon.
     */
    @NonNull
    public static Bitmap createIconBitmap(@NonNull Context context, @Nullable Drawable icon, int diameter) {
        return icon != null ? drawableToBitmap(icon, diameter) : createBitmap(context, Color.GRAY, diameter);
    }

    /**
     * The drawable scaled so its larger side is at most maxDiameter.
     */
    @NonNull
    public static Bitmap createDrawableBitmap(@NonNull Context context, @NonNull Drawable drawable, int maxDiameter) {
        return drawableToBitmap(drawable, maxDiameter);
    }

    /**
     * The drawable resource of that name, or null.
     */
    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @Nullable String name) {
        int resId = getDrawableResId(context, name, 0);
        return resId != 0 ? ContextCompat.getDrawable(context, resId) : null;
    }

    /**
     * The id of the drawable resource of that name, the default when there is none.
     */
    @DrawableRes
    public static int getDrawableResId(@NonNull Context context, @Nullable String name, @DrawableRes int defaultResId) {
        if (TextUtils.isEmpty(name)) {
            return defaultResId;
        }
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return resId != 0 ? resId : defaultResId;
    }

    /**
     * The drawable at its own size (24 px when it has none); null for no drawable.
     */
    @Nullable
    public static Bitmap toBitmap(@Nullable Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 24;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 24;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean isDrawableRes(@NonNull Context context, int value) {
        if (value == 0) {
            return false;
        }
        try {
            return "drawable".equals(context.getResources().getResourceTypeName(value));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    /**
     * The drawable scaled to fit a square of the given size, keeping its proportions.
     */
    @NonNull
    public static Bitmap drawableToBitmap(@NonNull Drawable drawable, int size) {
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        float scale = Math.min((float) size / width, (float) size / height);
        int w = Math.max(1, Math.round(width * scale));
        int h = Math.max(1, Math.round(height * scale));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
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

    /**
     * A drawable ready to be tinted or sized on its own: a mutable copy, so the shared drawable of
     * the resource stays as it is.
     */
    @Nullable
    public static Drawable prepareDrawable(@Nullable Drawable drawable) {
        return drawable != null ? drawable.mutate() : null;
    }

    /**
     * Gives the view a round background in its current background colour (white when it has
     * none); nothing happens for null.
     */
    public static void setRoundBackground(@Nullable View view) {
        if (view == null) {
            return;
        }
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        Drawable background = view.getBackground();
        int color = Color.WHITE;
        if (background instanceof android.graphics.drawable.ColorDrawable) {
            color = ((android.graphics.drawable.ColorDrawable) background).getColor();
        }
        round.setColor(color);
        view.setBackground(round);
    }

    /**
     * Resolves the images of HTML text (img src) as drawables of the app, by name, at their own
     * size; an unknown name gives no image.
     */
    public static class ContextImageGetter implements android.text.Html.ImageGetter {
        @NonNull
        public final Context context;

        public ContextImageGetter(@NonNull Context context) {
            this.context = context;
        }

        @Override
        @Nullable
        public Drawable getDrawable(String source) {
            Drawable drawable = BitmapUtils.getDrawable(context, source);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            return drawable;
        }
    }
}
