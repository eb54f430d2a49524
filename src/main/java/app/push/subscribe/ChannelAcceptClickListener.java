/*
 * On accept, copies the ticked day boxes of a WeekdayScreen into its subscription as weekdays,
 * then swaps the page host back to that screen's parent screen.
 */
package app.push.subscribe;

import android.view.View;

import app.util.PushUtils;

public class ChannelAcceptClickListener implements View.OnClickListener {

    public final WeekdayScreen screen;

    public ChannelAcceptClickListener(WeekdayScreen weekdayScreen) {
        screen = weekdayScreen;
    }

    @Override
    public void onClick(View v) {
        screen.subscription.setWeekdays(PushUtils.getCheckedDays(screen.dayCheckBoxes));
        screen.appContext.getPageHost().swapPages(screen.parentScreen, screen.parentScreen, 9);

    }

}
