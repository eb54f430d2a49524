/*
 * Forwards each new description string from a LiveData to the option description view.
 */
package app.wellalin;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import de.talnolor.ui.view.OptionDescriptionView;

/**
 * Observer for updating the text in the used text view.
 */
public class DescriptionObserver implements Observer<String> {

    public final StationTableFragment fragment;

    public final OptionDescriptionView descriptionView;

    public DescriptionObserver(StationTableFragment fragment, OptionDescriptionView view) {
        this.fragment = fragment;
        descriptionView = view;
    }

    @Override
    public void onChanged(@Nullable String s) {
        // A null string is passed through to the view unchanged.
        descriptionView.setDescriptionText(s);
    }
}
