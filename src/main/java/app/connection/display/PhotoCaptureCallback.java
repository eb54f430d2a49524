package app.connection.display;

import android.graphics.Bitmap;

/**
 * Gets the picture that a camera shot or a gallery pick produced, or learns that it failed.
 */
public interface PhotoCaptureCallback {
    void onPhotoTaken(Bitmap bitmap);

    void onError();
}
