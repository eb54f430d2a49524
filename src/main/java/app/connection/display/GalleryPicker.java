/*
 * Runs one round trip to a content picker for any image type. pick hands this listener to the
 * callbacks host and starts the chooser. onActivityResult, matched by REQUEST_CODE, takes the
 * listener back, decodes the stream of the returned Uri and gives the bitmap to the callback,
 * masked when mask is set. Unlike CameraPicker, it resolves the mask by resource id when each
 * result comes in.
 */
package app.connection.display;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.main.ActivityResultListener;
import app.main.ReviewActivityCallbacks;
import app.main.ConnectionStackNavigator;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick a picture from the gallery and hands it, cut to the mask's shape if one is
 * set, to the callback.
 */
public class GalleryPicker implements ActivityResultListener {

    public static final int REQUEST_CODE = 557;

    @NonNull
    public final Activity activity;
    @NonNull
    public final ReviewActivityCallbacks callbacks;
    public final ConnectionStackNavigator navigator;
    @NonNull
    public final PhotoCaptureCallback callback;
    /**
     * 0 means no mask; setMask may change it between picks, and the value held when the result
     * arrives is the one used.
     */
    @DrawableRes
    public int mask;

    public GalleryPicker(@NonNull Activity activity, @NonNull ReviewActivityCallbacks callbacks, ConnectionStackNavigator navigator,
                         @NonNull PhotoCaptureCallback callback) {
        this.activity = activity;
        this.callbacks = callbacks;
        this.navigator = navigator;
        this.callback = callback;
    }

    public void setMask(@DrawableRes int mask) {
        this.mask = mask;
    }

    public void pick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        callbacks.onReviewSubmitted(this);
        callbacks.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        callbacks.onReviewCancelled(this);
        // A cancelled pick, or a result without a Uri, ends quietly with no onError.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        Bitmap bitmap;
        // try-with-resources closes the stream even when decoding fails; a null stream from the
        // resolver counts as no picture.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            bitmap = in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            // An unreadable or forbidden Uri ends in onError below, like data that does not
            // decode.
            bitmap = null;
        }
        if (bitmap == null) {
            callback.onError();
            return;
        }
        // applyMask scales the picture to the mask drawable's own size and keeps only the pixels
        // where the mask is opaque.
        callback.onPhotoTaken(mask == 0 ? bitmap : BitmapUtils.applyMask(bitmap, ContextCompat.getDrawable(activity, mask)));
    }
}
