package app.ui.live;

import android.widget.TextView;

import androidx.lifecycle.Observer;

/**
 * A text binding which accepts resource ids instead of texts.
 */
public final class ResourceTextBinding<T> implements Observer {

    public final TextView textView;

    /**
     * Constructs a resource text binding.
     *
     * @param textView the view to bind the text to
     */
    public ResourceTextBinding(TextView textView) {
        this.textView = textView;
    }

    /**
     * Sets the bound text view's text to the string referenced by the live data's string resource,
     * formatted with its arguments if there are any.
     *
     * @param value the current string resource
     */
    @Override
    public void onChanged(Object value) {
        StringResource stringResource = (StringResource) value;
        // A null StringResource keeps the previous text, unlike ResourceDescriptionBinding, which
        // clears its description.
        if (stringResource != null) {
            if (stringResource.formatArgs == null) {
                textView.setText(stringResource.resId);
            } else {
                // formatArgs is passed as the varargs array itself, so each element fills one
                // placeholder.
                textView.setText(textView.getContext().getString(stringResource.resId, stringResource.formatArgs));
            }
        }
    }

}
