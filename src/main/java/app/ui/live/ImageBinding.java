package app.ui.live;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.lifecycle.Observer;

/**
 * Binds a live data value to an image view's image drawable.
 */
public final class ImageBinding<T> implements Observer {

    public final ImageView imageView;

    /**
     * Constructs an image binding.
     *
     * @param imageView the image view to bind the image of
     */
    public ImageBinding(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Sets the bound image view's image to the current value of the live data.
     *
     * @param drawable the current drawable of the live data in observation
     */
    @Override
    public void onChanged(Object drawable) {
        // Null clears the image. Any value that is not a Drawable, such as a resource id, throws
        // ClassCastException.
        imageView.setImageDrawable((Drawable) drawable);
    }
}
