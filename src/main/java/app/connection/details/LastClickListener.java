/*
 * Counterpart of FirstClickListener: searches the current request by arrival instead, with the
 * time set to the last minute of its day. The new request goes to NowClickListener.searchAgain.
 */
package app.connection.details;

import android.view.View;

import app.core.data.request.connection.ConnectionRequest;
import app.data.model.DateTime;

import de.talnolor.tracking.Webbug;

/**
 * The "last connection" button: searches the current request arriving by the end of its day.
 */
public class LastClickListener implements View.OnClickListener {
    public final ConnectionOverviewFragment fragment;

    public LastClickListener(ConnectionOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.searchRequest == null) {
            return;
        }
        Webbug.trackEvent("tripplanner-overview-last-pressed");
        ConnectionRequest request = new ConnectionRequest(fragment.searchRequest);
        request.scrollContext = null;
        request.departure = false;
        // 24 * 60 - 1 = 1439 minutes, which is 23:59 on the day from searchDay (today when the
        // request has no time).
        request.setTime(DateTime.of(NowClickListener.searchDay(fragment), 24 * 60 - 1), false);
        NowClickListener.searchAgain(fragment, request);
    }
}
