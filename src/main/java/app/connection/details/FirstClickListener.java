/*
 * Starts a fresh search from the overview's current request: a new request departing at minute 0
 * of the request's day (today when it has no time) goes to NowClickListener.searchAgain, which
 * drops the old loader and its results.
 */
package app.connection.details;

import android.view.View;

import app.core.data.request.connection.ConnectionRequest;
import app.data.model.DateTime;

import de.talnolor.tracking.Webbug;

/**
 * The "first connection" button: searches the current request departing at the start of its day.
 */
public class FirstClickListener implements View.OnClickListener {
    public final ConnectionOverviewFragment fragment;

    public FirstClickListener(ConnectionOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Also needed because searchDay reads the request's time.
        if (fragment.searchRequest == null) {
            return;
        }
        Webbug.trackEvent("tripplanner-overview-first-pressed");
        ConnectionRequest request = new ConnectionRequest(fragment.searchRequest);
        request.scrollContext = null;
        request.departure = true;
        request.setTime(DateTime.of(NowClickListener.searchDay(fragment), 0), false);
        NowClickListener.searchAgain(fragment, request);
    }
}
