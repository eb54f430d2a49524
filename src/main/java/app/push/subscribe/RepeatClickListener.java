package app.push.subscribe;

import android.view.View;

public class RepeatClickListener implements View.OnClickListener {

    public final SubscribeScreen screen;

    public RepeatClickListener(SubscribeScreen subscribeScreen) {
        screen = subscribeScreen;
    }

    @Override
    public void onClick(View v) {
        // A new weekday screen is created on each click and kept on the subscribe screen.
        screen.weekdayScreen = new WeekdayScreen(screen.appContext, screen, screen.subscription);
        screen.appContext.getPageHost().swapPages(screen.weekdayScreen, screen, 7);
    }
}
