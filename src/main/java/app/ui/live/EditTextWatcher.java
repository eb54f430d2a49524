package app.ui.live;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

/**
 * A listener which pushes changes made to an edit text to a live data event source.
 */
public final class EditTextWatcher implements TextWatcher {

    public final EditText editText;
    public final MutableLiveData liveData;

    /**
     * Constructs a text watcher.
     *
     * @param editText the edit text to watch for changes
     * @param liveData the mutable live data to update after changes
     */
    public EditTextWatcher(EditText editText, MutableLiveData liveData) {
        this.editText = editText;
        this.liveData = liveData;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This only checks for null. Text is pushed to the live data in onTextChanged.
        if (s == null) {
            Intrinsics.throwJavaNpe("s");
            throw null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (s == null) {
            Intrinsics.throwJavaNpe("s");
            throw null;
        }
    }

    /**
     * Updates the live data if the edit text is attached to a window and its text differs from
     * the current live data value.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence == null) {
            Intrinsics.throwJavaNpe("charSequence");
            throw null;
        }
        // Changes made while the edit text is not attached to a window are never pushed. setValue
        // is skipped when Intrinsics.areEqual holds for the new and stored text, and must run on the main
        // thread.
        if (editText.isAttachedToWindow() && !Intrinsics.areEqual(charSequence.toString(), (String) liveData.getValue())) {
            liveData.setValue(charSequence.toString());
        }
    }

}
