/*
 * Adds text validation to the compound input: subclasses decide validity in isValid. While the
 * view is attached, every text change in the inner view is checked, and the listener receives the
 * full text through onValid or onInvalid.
 */
package de.rendavia.mticket.view.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

public abstract class ValidatedInput extends AutoCompleteInput
    implements TextWatcher {

    public Listener listener;

    public ValidatedInput(Context paramContext) {
        super(paramContext);
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract boolean isValid(CharSequence sequence);

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and removing on detach keeps one registration per attachment, so a
        // view that is attached again does not report each change twice.
        getInputView().addTextChangedListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getInputView().removeTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable sequence) {
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // With no listener set, changes go unreported; ZoneCompoundView relies on this by clearing
        // the listener while it writes text itself.
        if (this.listener == null || sequence == null) {
            return;
        }
        if (isValid(sequence)) {
            this.listener.onValid(sequence.toString());
        } else {
            this.listener.onInvalid(sequence.toString());
        }
    }

    public interface Listener {
        void onInvalid(String input);

        void onValid(String input);
    }
}
