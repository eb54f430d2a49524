/*
 * Opens the product-flag screen for the subscription being edited. A new MonitorFlagsScreen is
 * stored on the edit screen and swapped in with the edit screen as its parent.
 */
package app.push.subscribe;

import android.view.View;

public class OpenMonitorFlagsClickListener implements View.OnClickListener {

    public final SubscriptionEditScreen screen;

    public OpenMonitorFlagsClickListener(SubscriptionEditScreen subscriptionEditScreen) {
        screen = subscriptionEditScreen;
    }


    @Override
    public void onClick(View v) {

        screen.monitorFlagsScreen = new MonitorFlagsScreen(screen.appContext, screen, screen.subscription);
        screen.appContext.getPageHost().swapPages(screen.monitorFlagsScreen, screen, 7);
    }
}
