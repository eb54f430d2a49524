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
        // 0 means no limit. The length after replacing the selection with the inserted text is compared.
        if (this.maxLength != 0) {
            int keep = this.maxLength - (sp.length() - (d - s));
            if (keep <= 0) {
                return "";
            }
            if (keep < e - b) {
                return cs.subSequence(b, b + keep);
            }
        }
        return null;
    }
}
