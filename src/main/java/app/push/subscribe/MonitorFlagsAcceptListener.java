/*
 * On accept, saves the ticked product boxes of a MonitorFlagsScreen into its subscription through
 * PushUtils, then swaps the page host back to that screen's parent.
 */
package app.push.subscribe;

import android.view.View;

import app.util.PushUtils;

public class MonitorFlagsAcceptListener implements View.OnClickListener {

    public final MonitorFlagsScreen screen;

    public MonitorFlagsAcceptListener(MonitorFlagsScreen monitorFlagsScreen) {
        screen = monitorFlagsScreen;
    }

    @Override
    public void onClick(View v) {
        PushUtils.saveCheckedProducts(screen.getContext(), screen.subscription, screen.flagCheckBoxes);
        screen.appContext.getPageHost().swapPages(screen.parentScreen, screen.parentScreen, 9);

    }


}
