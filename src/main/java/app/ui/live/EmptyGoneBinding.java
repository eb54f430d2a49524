package app.ui.live;

import android.view.View;

import androidx.lifecycle.Observer;

/**
 * This binding hides a view (gone) if the bound text is null or empty.
 */
public final class EmptyGoneBinding<T> implements Observer<T> {

    public final View view;

    public EmptyGoneBinding(View view) {
        this.view = view;
    }

    @Override
    public void onChanged(Object text) {
        CharSequence value = (CharSequence) text;
        // Example: null or "" hides the view, while " " has length 1 and shows it.
        view.setVisibility(value == null || value.length() == 0
                ? View.GONE : View.VISIBLE);
    }

}
