package app.ui.live;

import android.widget.TextView;

import androidx.lifecycle.Observer;

/**
 * Binds a live data value to a text view's text attribute.
 */
public final class TextBinding<T> implements Observer<T> {

    public final TextView textView;

    /**
     * Constructs a text binding.
     *
     * @param textView the view to bind the text to
     */
    public TextBinding(TextView textView) {
        this.textView = textView;
    }

    /**
     * Sets the bound text view's text to the text of the live data.
     *
     * @param text the current text of the live data in observation
     */
    @Override
    public void onChanged(Object text) {
        // Null clears the text. Non-CharSequence values throw ClassCastException, so use
        // ResourceTextBinding for resource ids.
        textView.setText((CharSequence) text);
    }
}
