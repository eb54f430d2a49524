/*
 * Builds a read-only summary of one push alert. onCreateView loads the alert from PushStorage by
 * the id given in the constructor and sets its title. It then joins one line each for state, lead
 * time and delay, plus optional lines for weekdays and channels, into a single text. Nothing is
 * edited or sent from here.
 */
package app.push.subscribe;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.PushChannel;
import app.data.PushSubscription;
import app.hci.task.AppUtils;
import app.main.ScreenHost;
import app.ui.BaseFragment;
import connection.alert.PushStorage;

import de.talnolor.common.R;

import java.util.List;

/**
 * Screen with the details of one stored push alert: what it watches, whether it is paused, its
 * lead time and delay, the weekdays it repeats on and the channels it is sent to. An id with no
 * stored alert shows that there is none.
 */
public class DetailScreen extends BaseFragment {

    public final BaseFragment parentScreen;
    public final String subscriptionId;

    public DetailScreen(ScreenHost appContext, BaseFragment parentScreen, String subscriptionId) {
        super(appContext);
        this.parentScreen = parentScreen;
        this.subscriptionId = subscriptionId;

        setTitle2(getContext().getString(R.string.haf_push_detail_title));
        markMenuDirty();
        scheduleNavigateTo(parentScreen);
    }

    @Override
    public boolean isMapOverlay() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_push_detail, container, false);
        Context context = getContext();
        TextView title = rootView.findViewById(R.id.push_detail_title);
        TextView details = rootView.findViewById(R.id.push_detail_text);

        // Loaded again on every view creation, so coming back to this screen shows the stored
        // state at that moment.
        PushSubscription subscription = PushStorage.loadStoredChannel(context, subscriptionId);
        if (subscription == null) {
            title.setText(R.string.haf_push_detail_missing);
            details.setVisibility(View.GONE);
            // Returns early so the rest of the view never reads the missing alert.
            return rootView;
        }
        title.setText(subscription.getTitle());

        StringBuilder text = new StringBuilder();
        text.append(context.getString(subscription.isPausedToday() ? R.string.haf_push_paused_today : R.string.haf_push_active)).append('\n');
        text.append(context.getString(R.string.haf_push_detail_leadtime, subscription.getLeadTime())).append('\n');
        text.append(context.getString(R.string.haf_push_detail_delay, subscription.getDelay())).append('\n');
        // A null array leaves out the whole weekday line rather than showing an empty one.
        boolean[] days = subscription.getRepeatDays();
        if (days != null) {
            String[] names = context.getResources().getStringArray(R.array.haf_push_weekday_short_names);
            StringBuilder dayText = new StringBuilder();
            // Stops at the shorter of the two arrays. Example: days true at 0 and 2 gives the
            // first and third short names, joined by a comma.
            for (int i = 0; i < days.length && i < names.length; i++) {
                if (days[i]) {
                    dayText.append(dayText.length() > 0 ? ", " : "").append(names[i]);
                }
            }
            // When no day is set, the line is still shown, with an empty list.
            text.append(context.getString(R.string.haf_push_detail_weekdays, dayText)).append('\n');
        }
        List<PushChannel> channels = AppUtils.loadChannelsByIds(context, subscription.getChannelIds());
        // With no channels found, the channel line is left out.
        if (!channels.isEmpty()) {
            StringBuilder channelText = new StringBuilder();
            for (PushChannel channel : channels) {
                channelText.append(channelText.length() > 0 ? ", " : "").append(channel.getName());
            }
            text.append(context.getString(R.string.haf_push_detail_channels, channelText)).append('\n');
        }
        // Trim drops the newline after the last line appended.
        details.setText(text.toString().trim());
        return rootView;
    }
}
