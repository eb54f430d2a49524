/*
 * A single zone entry field. configure stores the length bounds, parses the kind name, chooses a
 * keyboard input type for letters or digits, and installs the character-type and max-length
 * filters. ValidatedInput reports each change to the listener according to the length bounds
 * checked in isValid.
 */
package de.rendavia.mticket.view.edittext.zone;

import android.content.Context;
import android.text.InputFilter;

import java.util.Locale;

import de.rendavia.mticket.view.edittext.ValidatedInput;
import de.tickeos.mobile.android.R;

public final class ZoneInputField extends ValidatedInput {
    public int minLength = 0;

    public int maxLength = 0;

    public InputKind inputKind = InputKind.ALPHANUMERIC;

    public ZoneInputField(Context paramContext) {
        super(paramContext);
    }

    @Override
    public final boolean isValid(CharSequence sequence) {
        // Example: with minLength 2 and maxLength 3, "AB" is valid and "A" is not; with both
        // bounds 0, only empty text is valid.
        return (sequence.length() <= this.maxLength) && (sequence.length() >= this.minLength);
    }

    public final void configure(int minLength, int maxLength, String paramString) {
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.inputKind = InputKind.parse(paramString);
        switch (this.inputKind) {
        case LETTERS:
            setInputType(4096 | 1);
            break;
        case NUMERIC:
            setInputType(2);
            break;
        default:
            break;
        }
        InputFilter[] arrayOfFilter = {new CharTypeFilter(this.inputKind), new MaxLengthFilter(this.maxLength)};

        // setFilters replaces the current filter array, so calling configure again does not stack
        // filters.
        getInputView().setFilters(arrayOfFilter);
    }

    public final void setDefaultHint() {
        setHint(getContext().getString(R.string.optional_value));
    }

    public enum InputKind {
        LETTERS,
        NUMERIC,
        ALPHANUMERIC;
        private InputKind() {
        }

        public static InputKind parse(String paramString) {
            try {
                // Matching ignores case, so "numeric" gives NUMERIC; a null or unknown name such
                // as "digits" throws inside the try and falls back to ALPHANUMERIC.
                return valueOf(paramString.toUpperCase(Locale.ROOT));
            } catch (Exception localException) {
            }
            return ALPHANUMERIC;
        }
    }
}
