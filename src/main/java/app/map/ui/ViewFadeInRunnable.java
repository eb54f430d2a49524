/*
 * Fades a view back in only when it is fully transparent; a view that is already shown or partly
 * faded is left alone.
 */
package app.map.ui;

import android.view.View;

import app.connection.display.ViewUtils;

public final class ViewFadeInRunnable implements Runnable {

    public final View view;

    public ViewFadeInRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        if (view.getAlpha() == 0.0f)
            ViewUtils.animateAlpha(view, true);
    }
}
