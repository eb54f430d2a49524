package de.rendavia.mticket.view.edittext.zone;

import android.text.InputFilter;
import android.text.Spanned;

public final class MaxLengthFilter
    implements InputFilter {
    public int maxLength;

    public MaxLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public final CharSequence filter(CharSequence cs, int b, int e, Spanned sp, int s, int d) {
        // 0 means no limit. Only the current length is compared, not the length being inserted.
        if ((this.maxLength != 0) && (sp.length() >= this.maxLength)) {
            return "";
        }
        return null;
    }
}
