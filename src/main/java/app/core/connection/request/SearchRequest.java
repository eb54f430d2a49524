package app.core.connection.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.RequestParamsHolder;
import app.core.util.NavigationUtils;
import app.main.ConnectionStackNavigator;
import app.main.ScreenHost;
import app.ui.BaseFragment;

import de.talnolor.data.Location;

/**
 * A connection search started from elsewhere (history, events, location info, a trip's stop). With
 * a request, it becomes the trip planner's request and its connections are shown; a request
 * without destination (a start taken from a trip) opens the trip planner with it, for the
 * destination to be chosen; with only a location, the trip planner opens with that location as
 * its destination.
 */
public class SearchRequest {

    public final ScreenHost host;
    @Nullable
    public ConnectionRequest request;
    @Nullable
    public Location location;
    public int requestCode;
    public boolean showProgress;
    public boolean autoSearch;
    public boolean fromHistory;

    public SearchRequest(@NonNull ScreenHost host) {
        this.host = host;
    }

    /**
     * @param navigator the navigator to show the planner or the connections with
     * @param source    the page the search is started from, or null for the current page
     * @param replace   true to show the connections in place of the current page
     */
    public void start(@NonNull ConnectionStackNavigator navigator, @Nullable BaseFragment source, boolean replace) {
        if (request != null && request.location != null && request.to != null) {
            NavigationUtils.startSearchRequest(navigator, host, request);
        } else if (request != null) {
            // A request without start or destination: the trip planner comes anew at the root of its
            // stack, with the request, and asks for the rest.
            RequestParamsHolder.setRequest(request);
            navigator.getPageStack("connection").clear();
            navigator.restoreKey("connection");
        } else if (location != null) {
            ConnectionRequest planner = RequestParamsHolder.getRequest();
            planner.to = location;
            RequestParamsHolder.setRequest(planner);
            navigator.restoreKey("connection");
        }
    }
}
