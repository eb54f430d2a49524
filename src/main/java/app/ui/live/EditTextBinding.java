package app.ui.live;

import android.widget.EditText;

import androidx.lifecycle.Observer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Binds a live data value to an edit text's text attribute.
 */
public final class EditTextBinding<T> implements Observer {

    public final EditText editText;

    /**
     * Constructs an edit text binding.
     *
     * @param editText the edit text to bind text to
     */
    public EditTextBinding(EditText editText) {
        this.editText = editText;
    }

    /**
     * Sets the bound edit text's text to the current text of the live data.
     *
     * @param text the current text of the live data in observation
     */
    @Override
    public void onChanged(Object text) {
        // Skipping setText when Intrinsics.areEqual holds avoids firing the text watchers, such as
        // EditTextWatcher, again with the same text.
        if (!Intrinsics.areEqual(editText.getEditableText().toString(), (String) text)) {
            editText.setText((String) text);
        }
    }
}
