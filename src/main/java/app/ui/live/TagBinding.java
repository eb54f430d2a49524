package app.ui.live;

import android.view.View;

import androidx.lifecycle.Observer;

/**
 * Binds a live data value to a view's tag. The tag key is expected to be an integer.
 * This class accepts pairs of values of the form (tagKey, tagValue).
 */
public final class TagBinding<T> implements Observer {

    public final View view;

    /**
     * Constructs a tag binding.
     *
     * @param view the view to bind the value of to a tag
     */
    public TagBinding(View view) {
        this.view = view;
    }

    /**
     * Sets the bound view's tag value to the current value of the live data.
     *
     * @param tag the current tag data of the live data in observation as a (key,value) pair.
     */
    @Override
    public void onChanged(Object tag) {
        // we accept (key, value) pairs
        kotlin.Pair pair = (kotlin.Pair) tag;
        // A null value throws NullPointerException. Its first value must hold a Number whose intValue() is
        // the tag key, and setTag(int, Object) rejects keys that are not resource ids.
        view.setTag(((Number) pair.getFirst()).intValue(), pair.getSecond());
    }
}
