package app.ui.live;

import androidx.annotation.StringRes;

/**
 * A string resource id with optional format arguments, used as a live data value.
 */
public class StringResource {

    @StringRes public final int resId;
    public final Object[] formatArgs;

    public StringResource(@StringRes int resId) {
        this.resId = resId;
        this.formatArgs = null;
    }

    /**
     * Passing an explicitly empty array leaves formatArgs non-null, so the bindings take the
     * formatting branch.
     */
    public StringResource(@StringRes int resId, Object ... formatArgs) {
        this.resId = resId;
        this.formatArgs = formatArgs;
    }
}
