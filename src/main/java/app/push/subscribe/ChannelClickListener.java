package app.push.subscribe;

import android.view.View;

public class ChannelClickListener implements View.OnClickListener {

    public final SubscribeScreen screen;

    public ChannelClickListener(SubscribeScreen subscribeScreen) {
        screen = subscribeScreen;
    }

    @Override
    public void onClick(View v) {
        // A new channel screen is created on each click and kept on the subscribe screen.
        screen.channelScreen = new ChannelScreen(screen.appContext, screen, screen.subscription);
        screen.appContext.getPageHost().swapPages(screen.channelScreen, screen, 7);
    }
}
