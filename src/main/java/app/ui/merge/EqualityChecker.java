package app.ui.merge;

import androidx.annotation.Nullable;

/**
 * Tells whether two values of merged data are the same.
 */
public abstract class EqualityChecker {

    public abstract boolean areEqual(@Nullable Object a, @Nullable Object b);
}
