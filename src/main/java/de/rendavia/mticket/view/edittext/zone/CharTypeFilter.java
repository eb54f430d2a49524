/*
 * Input filter that rejects a whole insertion if any inserted character does not match the kind.
 * LETTERS requires letters, NUMERIC requires digits, and ALPHANUMERIC accepts everything.
 */
package de.rendavia.mticket.view.edittext.zone;

import android.text.InputFilter;
import android.text.Spanned;

import de.rendavia.mticket.view.edittext.zone.ZoneInputField.InputKind;

public final class CharTypeFilter
    implements InputFilter {
    public InputKind kind;

    public CharTypeFilter(InputKind paramInputKind) {
        this.kind = paramInputKind;
    }

    @Override
    public final CharSequence filter(CharSequence sequence, int b, int e, Spanned sp, int s, int d) {
        switch (this.kind) {
        case LETTERS:
            for (int i = b; i < e; i++)
                if (!Character.isLetter(sequence.charAt(i)))
                    return "";
            break;
        case NUMERIC:
            for (int i = b; i < e; i++)
                if (!Character.isDigit(sequence.charAt(i)))
                    return "";
        case ALPHANUMERIC:
        default:
            break;
        }

        // Returning null keeps the insertion unchanged, while the empty string above drops all of
        // it; for example, pasting "12a" into a NUMERIC field inserts nothing.
        return null;
    }
}
