package de.rendavia.mticket.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.TypedValue;
import android.widget.EditText;

import de.rendavia.mticket.common.ColorParser;
import de.tickeos.mobile.android.R;

/** Helpers for the library's views: theme, colours, sizes, images and text fields. */
public final class InputUtils {

    private InputUtils() {
    }

    /** The theme of the library's screens. */
    public static int getThemeResource(Context context) {
        return R.style.TickeosTheme;
    }

    /** The colour the given theme attribute points at in the context's theme. */
    public static int resolveColor(Context context, int attr) {
        final TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /** Pixels for the given dp on this device. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** A drawable from a Base64-encoded image of the ticket template; null if it cannot be read. */
    public static Drawable loadDrawable(Context context, String base64Image) {
        if (base64Image == null) {
            return null;
        }
        try {
            final Bitmap bitmap = ColorParser.decodeBitmap(Base64.decode(base64Image, Base64.DEFAULT));
            return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Focuses the field with the cursor after its text, so the keyboard opens ready to edit. */
    public static void prepareTextField(EditText editText) {
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }
}
