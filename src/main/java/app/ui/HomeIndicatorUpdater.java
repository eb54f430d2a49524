/*
 * Sets the action bar's up indicator to the given resource, but only when the host's current page
 * stack holds more than one page. BaseFragment posts it on resume and on destroy.
 */
package app.ui;

import androidx.appcompat.app.ActionBar;

public class HomeIndicatorUpdater implements Runnable {
    public final BaseFragment fragment;
    public final int homeIndicatorRes;

    public HomeIndicatorUpdater(BaseFragment baseFragment, int homeIndicatorRes) {
        this.fragment = baseFragment;
        this.homeIndicatorRes = homeIndicatorRes;
    }

    @Override
    public void run() {
        ActionBar supportActionBar = this.fragment.appContext.getActivity().getSupportActionBar();
        if (supportActionBar != null && this.fragment.appContext.getPageHost().getPageStack(this.fragment.appContext.getPageHost().getCurrentKey()).size() > 1) {
            supportActionBar.setHomeAsUpIndicator(
                    homeIndicatorRes);
        }
    }
}
