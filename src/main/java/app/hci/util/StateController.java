package app.hci.util;

import android.content.Context;

/**
 * A simple state controller.
 *
 */
public interface StateController
{
    /**
     * Redraws the controlled UI for the given context; tip is passed through.
     */
    void updateDisplay(final Context context, boolean tip);

    boolean isReady();

    /**
     * @param loading A flag, whether the UI should provide progress feedback for
     * an ongoing background process.
     */
    void setLoading(boolean loading);
}
