package de.rendavia.mticket.barcodescanner;

import android.graphics.Bitmap;

/**
 * This class contains methods to create blank bitmap.
 */
public class BlankBitmap {

    /**
     * The tag for logging.
     */
    public static final String TAG = "a";

    /**
     * Creates an empty 300x300 ARGB bitmap.
     */
    public static Bitmap createBlankBitmap() {
        // At four bytes per pixel in ARGB_8888 this allocates 300 × 300 × 4 = 360,000 bytes per
        // call, and the pixels start fully transparent.
        return Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
    }
}
