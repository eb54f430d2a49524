package app.core.connection.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.RequestParamsHolder;
import app.core.util.NavigationUtils;
import app.main.ConnectionStackNavigator;
import app.main.ScreenHost;

/**
 * A connection search to be started from elsewhere (history, favourites): its request becomes the
 * trip planner's request; with autoSearch its connections are shown at once, otherwise the trip
 * planner opens with it.
 */
public class SearchRequest {

    public final ScreenHost host;
    @Nullable
    public ConnectionRequest requestParams;
    public boolean autoSearch;
    public boolean fromHistory;

    public SearchRequest(@NonNull ScreenHost host) {
        this.host = host;
    }

    public void start(@NonNull ConnectionStackNavigator navigator) {
        if (requestParams == null) {
            return;
        }
        if (autoSearch) {
            NavigationUtils.startSearchRequest(navigator, host, requestParams);
        } else {
            RequestParamsHolder.setRequest(requestParams);
            navigator.restoreKey("connection");
        }
    }
}
