package app.ui.live;

import android.view.View;

import androidx.lifecycle.Observer;

/**
 * Assigns content descriptions only by using resources.
 */
public final class ResourceDescriptionBinding<T> implements Observer {

    public final View view;

    /**
     * Constructs a resource description binding.
     *
     * @param view a view to assign the description to
     */
    public ResourceDescriptionBinding(View view) {
        this.view = view;
    }

    /**
     * Sets the bound view's content description to the current value of the live data, assuming
     * that the data represents a resource identifier, possibly annotated with format parameters.
     *
     * @param value the current value of the live data, assumed to be a string resource
     */
    @Override
    public void onChanged(Object value) {
        StringResource stringResource = (StringResource) value;
        // A null StringResource clears the description instead of keeping the previous one.
        String description = null;
        if (stringResource != null) {
            // Without format arguments the plain getString is used, so format specifiers in the
            // resource stay unformatted.
            if (stringResource.formatArgs == null) {
                description = view.getContext().getString(stringResource.resId);
            } else {
                // formatArgs is passed as the varargs array itself, so each element fills one
                // placeholder.
                description = view.getContext().getString(stringResource.resId, stringResource.formatArgs);
            }
        }
        view.setContentDescription(description);
    }

}
