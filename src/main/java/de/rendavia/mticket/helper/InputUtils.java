package de.rendavia.mticket.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.TypedValue;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;

import de.rendavia.mticket.common.ColorParser;
import de.rendavia.mticket.common.LogCat;
import de.tickeos.mobile.android.R;

import java.io.ByteArrayOutputStream;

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

    /** Width and height of a rendered Aztec barcode, in pixels. */
    public static final int AZTEC_SIZE = 300;

    /**
     * The Aztec barcode of the content as PNG bytes (black on white, {@link #AZTEC_SIZE} square);
     * null for no content or content the barcode cannot hold.
     */
    public static byte[] createAztecImage(Context context, String content) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        try {
            final BitMatrix matrix = new AztecWriter().encode(content, BarcodeFormat.AZTEC, AZTEC_SIZE, AZTEC_SIZE);
            final int width = matrix.getWidth();
            final int height = matrix.getHeight();
            final int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            final Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        } catch (IllegalArgumentException e) {
            LogCat.w("InputUtils", "createAztecImage: " + e.getMessage());
            return null;
        }
    }
}
