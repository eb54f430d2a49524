/*
 * Forwards a tap on the overview's interval-alarm setup button to the fragment's
 * setupIntervalPush; the fragment is the listener's only state.
 */
package app.connection.details;

import android.view.View;

/**
 * The interval-alarm setup button of the overview.
 */
public class IntervalSetupClickListener implements View.OnClickListener {

    public final ConnectionOverviewFragment fragment;

    public IntervalSetupClickListener(ConnectionOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.setupIntervalPush();
    }
}
