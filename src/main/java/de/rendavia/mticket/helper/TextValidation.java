package de.rendavia.mticket.helper;

import android.text.TextUtils;

/**
 * Text checks.
 */
public final class TextValidation {

    private TextValidation() {
    }

    /**
     * True when the text holds at least one character that is not white space.
     */
    public static boolean hasText(CharSequence text) {
        return !TextUtils.isEmpty(text) && TextUtils.getTrimmedLength(text) > 0;
    }
}
