package app.ui.navigation;

import android.view.View;

import app.ui.BaseFragment;

/**
 * The back button of a tablet dialog's own toolbar: it acts like the system back key, and closes
 * the dialog when the screen does not consume it.
 */
public class BackClickListener implements View.OnClickListener {
    public final BaseFragment fragment;

    public BackClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.handleBackPress()) {
            fragment.dismissAllowingStateLoss();
        }
    }
}
