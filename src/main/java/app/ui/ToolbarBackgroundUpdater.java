/*
 * Sets the host activity's action bar background to the given drawable, or to the default toolbar
 * drawable when it is null, which is how onDestroy resets it. The fragment's appContext must be
 * set, and nothing happens when there is no action bar.
 */
package app.ui;

import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import de.talnolor.style.R;

public class ToolbarBackgroundUpdater implements Runnable {
    public final BaseFragment fragment;
    public final Drawable background;

    public ToolbarBackgroundUpdater(BaseFragment baseFragment, Drawable drawable) {
        this.fragment = baseFragment;
        this.background = drawable;
    }

    @Override
    public void run() {
        ActionBar supportActionBar = fragment.appContext.getActivity().getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setBackgroundDrawable(background == null
                    ? ContextCompat.getDrawable(fragment.getContext(), R.drawable.haf_background_toolbar)
                    : background);
        }
    }
}
