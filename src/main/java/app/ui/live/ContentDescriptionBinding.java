package app.ui.live;

import android.view.View;

import androidx.lifecycle.Observer;

/**
 * Binds a live data value to a view's content description.
 */
public final class ContentDescriptionBinding<T> implements Observer {

    public final View view;

    /**
     * Constructs a content description binding.
     *
     * @param view any view to bind the description to
     */
    public ContentDescriptionBinding(View view) {
        this.view = view;
    }

    /**
     * Sets the bound view's content description value to the current value of the live data.
     *
     * @param value the current value of the live data in observation
     */
    @Override
    public void onChanged(Object value) {
        // we assume that we are given a valid data type (it is the programmer's obligation not
        // to use the wrong data type with this class!)
        String description = (String) value;
        // Null clears the description. Other CharSequence types, such as Spanned text, throw
        // ClassCastException at the String cast above.
        view.setContentDescription(description);
    }
}
