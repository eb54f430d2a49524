package app.connection.details;

import android.view.View;

import app.core.data.request.connection.ConnectionRequest;
import app.data.model.DateTime;

import de.talnolor.tracking.Webbug;

/**
 * The "now" button: searches the current request again, departing now.
 */
public class NowClickListener implements View.OnClickListener {
    public final ConnectionOverviewFragment fragment;

    public NowClickListener(ConnectionOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.searchRequest == null) {
            return;
        }
        Webbug.trackEvent("tripplanner-overview-now-pressed");
        ConnectionRequest request = new ConnectionRequest(fragment.searchRequest);
        request.scrollContext = null;
        request.departure = true;
        request.setTime(null, false);
        searchAgain(fragment, request);
    }

    /**
     * Drops the current loader and its results and loads the given request from its first page.
     * A new loader is needed, because createLoader keeps an existing one.
     */
    public static void searchAgain(ConnectionOverviewFragment fragment, ConnectionRequest request) {
        fragment.cancelLoaders();
        if (fragment.connectionLoader != null && fragment.loaderListener != null) {
            fragment.connectionLoader.removeListener(fragment.loaderListener);
        }
        fragment.connectionLoader = null;
        fragment.loadConnections(request);
    }

    /**
     * The day of the current request, or today for a request without a time.
     */
    public static int searchDay(ConnectionOverviewFragment fragment) {
        DateTime time = fragment.searchRequest.time;
        return (time != null ? time : new DateTime()).getDate();
    }
}
