package de.rendavia.mticket.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.Base64;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.common.BitMatrix;

import de.rendavia.mticket.common.LogCat;
import de.tickeos.mobile.android.R;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for the library's screens: theme colours and theme, sizes, text fields, template images
 * and Aztec barcodes.
 */
public final class InputUtils {

    /** Width and height of a rendered Aztec barcode, in pixels. */
    public static final int AZTEC_SIZE = 300;

    private InputUtils() {
    }

    /**
     * The colour the context's theme gives the attribute; black when the theme has none.
     */
    public static int resolveColor(Context context, int attr) {
        final TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)) {
            return value.resourceId != 0 ? context.getResources().getColor(value.resourceId, context.getTheme()) : value.data;
        }
        return Color.BLACK;
    }

    /**
     * The theme of the library's screens.
     */
    public static int getThemeResource(Context context) {
        return R.style.Theme_Tickeos;
    }

    public static int dpToPx(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Makes a one-line text field whose "done" key closes the keyboard.
     */
    public static void prepareTextField(EditText editText) {
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    /**
     * A ticket template image, given as Base64 of its encoded bytes; null when it cannot be read.
     */
    public static Drawable loadDrawable(Context context, String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            final byte[] data = Base64.decode(base64, Base64.DEFAULT);
            final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
        } catch (IllegalArgumentException e) {
            LogCat.w("InputUtils", "loadDrawable: not Base64");
            return null;
        }
    }

    /**
     * The Aztec barcode of the content as PNG bytes (black on white, {@link #AZTEC_SIZE} square);
     * null when there is no content or it cannot be encoded.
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
