/*
 * Opens the weekday screen for the subscription being edited. A new WeekdayScreen is stored on the
 * edit screen and swapped in with the edit screen as its parent.
 */
package app.push.subscribe;

import android.view.View;

public class OpenWeekdayClickListener implements View.OnClickListener {

    public final SubscriptionEditScreen screen;

    public OpenWeekdayClickListener(SubscriptionEditScreen subscriptionEditScreen) {
        screen = subscriptionEditScreen;
    }

    @Override
    public void onClick(View v) {
        screen.weekdayScreen = new WeekdayScreen(screen.appContext, screen, screen.subscription);
        screen.appContext.getPageHost().swapPages(screen.weekdayScreen, screen, 7);
    }

}
