package app.push.subscribe;

import android.view.View;

public class TypeClickListener implements View.OnClickListener {

    public final SubscribeScreen screen;

    public TypeClickListener(SubscribeScreen subscribeScreen) {
        screen = subscribeScreen;
    }

    @Override
    public void onClick(View v) {
        // A new flag screen is created on each click and kept on the subscribe screen.
        screen.monitorFlagsScreen = new MonitorFlagsScreen(screen.appContext, screen, screen.subscription);
        screen.appContext.getPageHost().swapPages(screen.monitorFlagsScreen, screen, 7);
    }
}
