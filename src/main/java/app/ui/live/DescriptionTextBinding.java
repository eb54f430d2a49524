package app.ui.live;

import androidx.lifecycle.Observer;

import de.talnolor.ui.view.OptionDescriptionView;

/**
 * Binds a live data value to an "option description view" widget's description text.
 */
public final class DescriptionTextBinding<T> implements Observer {

    public final OptionDescriptionView view;

    /**
     * Constructs a description text binding.
     *
     * @param view the option description view to bind the text to
     */
    public DescriptionTextBinding(OptionDescriptionView view) {
        this.view = view;
    }

    /**
     * Sets the bound view's description text to the current text of the live data.
     *
     * @param text the current text of the live data in observation
     */
    @Override
    public void onChanged(Object text) {
        // Values are cast to CharSequence, so any other type throws ClassCastException. Null is
        // forwarded unchanged.
        view.setDescriptionText((CharSequence) text);
    }
}
