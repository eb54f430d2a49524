/*
 * Runs one round trip to the camera app. takePicture checks that some app can take the picture,
 * hands this listener to the host and starts the capture intent. onActivityResult, matched by
 * REQUEST_CODE, takes the listener back and passes the bitmap from the result extras, masked when
 * a mask is set, to the callback.
 */
package app.connection.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.main.ActivityResultListener;
import app.main.ReviewActivityCallbacks;
import app.main.permission.PermissionRequester;

/**
 * Takes a picture with the device camera app and hands it, cut to the mask's shape, to the
 * callback.
 */
public class CameraPicker implements ActivityResultListener {

    public static final int REQUEST_CODE = 556;

    @NonNull
    public final Context context;
    @NonNull
    public final ReviewActivityCallbacks host;
    @Nullable
    public final PermissionRequester permissions;
    @NonNull
    public final PhotoCaptureCallback callback;
    @Nullable
    public final Drawable mask;

    public CameraPicker(@NonNull Context context, @NonNull ReviewActivityCallbacks host, @Nullable PermissionRequester permissions,
                        @NonNull PhotoCaptureCallback callback, @Nullable Drawable mask) {
        this.context = context;
        this.host = host;
        this.permissions = permissions;
        this.callback = callback;
        this.mask = mask;
    }

    public void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app answers the capture intent, the callback gets onError and nothing is handed
        // to the host.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            callback.onError();
            return;
        }
        // The host gets this listener before the intent starts; onActivityResult takes it back.
        host.onReviewSubmitted(this);
        host.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Taken back on every result with this code, cancelled ones too; a cancelled capture calls
        // neither onPhotoTaken nor onError.
        host.onReviewCancelled(this);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Without an output file, the camera returns only a small bitmap in the "data" extra.
        Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (bitmap == null) {
            callback.onError();
            return;
        }
        callback.onPhotoTaken(mask == null ? bitmap : BitmapUtils.applyMask(bitmap, mask));
    }
}
