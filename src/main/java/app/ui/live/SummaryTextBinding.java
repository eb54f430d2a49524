package app.ui.live;

import androidx.lifecycle.Observer;

import de.talnolor.ui.view.ComplexButton;

/**
 * Binds a live data value to a complex button widget's summary text.
 */
public final class SummaryTextBinding<T> implements Observer {

    public final ComplexButton button;

    /**
     * Constructs a summary text binding.
     *
     * @param button the button to bind the text to
     */
    public SummaryTextBinding(ComplexButton button) {
        this.button = button;
    }

    /**
     * Sets the bound button's summary text to the current text of the live data.
     *
     * @param text the current text of the live data in observation
     */
    @Override
    public void onChanged(Object text) {
        // Values are cast to CharSequence, so a StringResource or any other type throws
        // ClassCastException. Null is forwarded unchanged.
        button.setSummaryText((CharSequence) text);
    }

}
