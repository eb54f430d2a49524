/*
 * Shows the weekday choice for one push alert on the same checkbox layout as ChannelScreen.
 * RepeatClickListener creates it with the subscribe screen as parent and passes that screen's
 * PushSubscription. PushUtils.addWeekdayCheckboxes gets the container, the alert and
 * dayCheckBoxes, and the accept button's ChannelAcceptClickListener gets this screen to work with.
 */
package app.push.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.PushSubscription;
import app.main.ScreenHost;
import app.ui.BaseFragment;
import app.util.PushUtils;

import de.talnolor.common.R;

import java.util.Vector;

/**
 * Screen to choose the weekdays an alert repeats on; accepting writes them to the alert and
 * returns to the parent screen.
 */
public class WeekdayScreen extends BaseFragment {

    public ViewGroup rootView;
    public Vector<CheckBox> dayCheckBoxes;
    public Button acceptButton;
    public PushSubscription subscription;
    public BaseFragment parentScreen;

    public WeekdayScreen(ScreenHost appContext, BaseFragment parentScreen, PushSubscription subscription) {
        super(appContext);
        this.parentScreen = parentScreen;
        this.subscription = subscription;
        dayCheckBoxes = new Vector<>();

        setTitle2(getContext().getString(R.string.haf_push_weekdays));
        markMenuDirty();
        scheduleNavigateTo(parentScreen);
    }

    @Override
    public boolean isMapOverlay() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.haf_screen_checkboxes, container, false);

        acceptButton = rootView.findViewById(R.id.accept_button);
        acceptButton.setVisibility(View.VISIBLE);
        acceptButton.setText(R.string.haf_accept);

        TextView description = rootView.findViewById(R.id.checkboxes_header_text);
        description.setText(R.string.haf_push_weekdays_description);

        LinearLayout checkboxesContainer = rootView.findViewById(R.id.checkboxes_container);
        // Unlike on the channel screen, the helper does not get the accept button, and no rule
        // here enables or disables it.
        PushUtils.addWeekdayCheckboxes(getContext(), checkboxesContainer, subscription, dayCheckBoxes);

        // The listener gets the whole screen, whose public fields hold the checkboxes, the alert
        // and the parent.
        acceptButton.setOnClickListener(new ChannelAcceptClickListener(this));
        return rootView;
    }
}
