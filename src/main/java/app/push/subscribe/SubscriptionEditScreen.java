/*
 * Adds the interval start and end buttons to the subscribe screen. After the base view is built,
 * it shows the interval container, wires the two interval buttons and puts its own listeners on
 * the repeat and type buttons. It then fills the interval texts from the alert.
 */
package app.push.subscribe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.connection.display.ViewUtils;
import app.data.PushSubscription;
import app.main.ScreenHost;
import app.ui.BaseFragment;

import de.talnolor.common.R;
import de.talnolor.ui.view.ComplexButton;

/**
 * Screen to create or edit a commuter alert: the subscribe screen with the start and the end of
 * the watched interval.
 */
public class SubscriptionEditScreen extends SubscribeScreen {

    public ComplexButton intervalStartButton, intervalEndButton;

    public SubscriptionEditScreen(ScreenHost appContext, PushSubscription subscription, boolean isNew, BaseFragment parentScreen, SubscribeListener listener) {
        super(appContext, subscription, isNew, parentScreen, listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first: the rootView, repeatButton and typeButton used below come from the base
        // screen's view.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        intervalStartButton = rootView.findViewById(R.id.push_subscribe_interval_start);
        intervalEndButton = rootView.findViewById(R.id.push_subscribe_interval_end);
        ViewUtils.setVisibilityOrDefault(rootView.findViewById(R.id.push_subscribe_interval_container), true, View.GONE);
        intervalStartButton.setOnClickListener(new IntervalClickListener(this));
        intervalEndButton.setOnClickListener(new ChangeIntervalClickListener(this));
        // setOnClickListener replaces any listener the base screen may have set on these buttons.
        repeatButton.setOnClickListener(new OpenWeekdayClickListener(this));
        typeButton.setOnClickListener(new OpenMonitorFlagsClickListener(this));
        refreshViews();
        return view;
    }

    /**
     * Shows the interval's start and end on their buttons.
     */
    public void refreshViews() {
        // Public, so it may be called before onCreateView has found the buttons; in that case it
        // does nothing.
        if (intervalStartButton == null) {
            return;
        }
        intervalStartButton.setSummaryText(subscription.getIntervalStart().getFormattedTime());
        intervalEndButton.setSummaryText(subscription.getIntervalEnd().getFormattedTime());
    }
}
