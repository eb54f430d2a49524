package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An image on the trip details screen (e.g. a notice about the trip) that is loaded from a URL in
 * the background; the callback learns whether it could be shown.
 */
public class JourneyDetailsImageView extends AppCompatImageView {

    public interface ImageLoadingCallback {
        void onImageLoaded(boolean success);
    }

    public ImageLoadingCallback imageLoadingCallback;

    public JourneyDetailsImageView(Context context) {
        super(context);
    }

    public JourneyDetailsImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLoadingCallback(ImageLoadingCallback callback) {
        this.imageLoadingCallback = callback;
    }

    /**
     * Loads the image of the given URL and shows it; a failed load leaves the view unchanged.
     */
    public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
            if (imageLoadingCallback != null) {
                imageLoadingCallback.onImageLoaded(bitmap != null);
            }
        }
    }
}
