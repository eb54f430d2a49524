package app.map.hint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the preview image of a network map in the background and shows it in the view, unless the
 * view has been given another task (its tag) meanwhile. Without a preview or on failure the view
 * keeps its fallback image.
 */
public class PreviewImageTask extends AsyncTask<Void, Void, Drawable> {
    public final MapNetwork network;
    public final ImageView view;

    public PreviewImageTask(MapNetwork network, ImageView view) {
        this.network = network;
        this.view = view;
    }

    @Override
    protected Drawable doInBackground(Void... voids) {
        String uri = network.getPreviewUri();
        if (uri == null) {
            return null;
        }
        try (InputStream in = new URL(uri).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap != null ? new BitmapDrawable(view.getResources(), bitmap) : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        if (drawable != null && !isCancelled() && view.getTag() == this) {
            view.setImageDrawable(drawable);
        }
    }
}
