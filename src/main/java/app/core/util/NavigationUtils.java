package app.core.util;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.connection.details.ConnectionOverviewFragment;
import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.RequestParamsHolder;
import app.hci.util.HciUtilsKt;
import app.main.ConnectionStackNavigator;
import app.main.ScreenHost;
import app.request.task.ConnectionListItem;
import app.ui.BaseFragment;
import app.wellalin.BoardType;
import app.wellalin.StationTableFragment;

import c.a.r.stationtable.StationTableRequest;

import com.app.main.workspace.Workspace;

import de.talnolor.app.MainConfig;

/**
 * Opens what a stored or picked request stands for: the connections of a connection request, the
 * departures or arrivals of a station table request.
 */
public final class NavigationUtils {

    private NavigationUtils() {
    }

    /**
     * Makes the request the trip planner's request and shows its connections.
     */
    public static void startSearchRequest(@NonNull ConnectionStackNavigator navigator, @NonNull ScreenHost host, @NonNull ConnectionRequest request) {
        RequestParamsHolder.setRequest(request);
        BaseFragment current = navigator.getCurrentPage();
        ConnectionOverviewFragment overview = new ConnectionOverviewFragment(current, null, true);
        navigator.pushPage(overview, current, navigator.getCurrentKey(), 7, true);
        overview.loadConnections(request);
    }

    /**
     * Starts a request as the history action says: FILL only puts it into the trip planner,
     * SEARCH searches from now, SEARCH_KEEP_TIME searches at the request's own time.
     */
    public static void startRequest(@NonNull ConnectionStackNavigator navigator, @NonNull ScreenHost host, @NonNull ConnectionRequest request, @NonNull MainConfig.OnHistoryItemAction mode) {
        if (mode == MainConfig.OnHistoryItemAction.FILL) {
            RequestParamsHolder.setRequest(request);
            navigator.restoreKey("connection");
            return;
        }
        if (mode == MainConfig.OnHistoryItemAction.SEARCH) {
            request.setTime(null, false);
        }
        startSearchRequest(navigator, host, request);
    }

    /**
     * Shows what the request asks for: the connections of a connection request, the station table
     * of a station table request (departures or arrivals as the request says).
     */
    public static void openDetails(@NonNull Activity activity, @NonNull ConnectionStackNavigator pageHost, @NonNull Workspace workspace, @NonNull ConnectionListItem request) {
        if (request instanceof ConnectionRequest) {
            ConnectionRequest connectionRequest = (ConnectionRequest) request;
            RequestParamsHolder.setRequest(connectionRequest);
            BaseFragment current = pageHost.getCurrentPage();
            ConnectionOverviewFragment overview = new ConnectionOverviewFragment(current, null, true);
            pageHost.pushPage(overview, current, pageHost.getCurrentKey(), 7, true);
            overview.loadConnections(connectionRequest);
        } else if (request instanceof StationTableRequest) {
            BaseFragment current = pageHost.getCurrentPage();
            StationTableFragment.TabSelection selection = new StationTableFragment.TabSelection(null, request.departure ? BoardType.DEPARTURE : BoardType.ARRIVAL);
            StationTableFragment stationTable = HciUtilsKt.createScreen(activity, current, selection, (StationTableRequest) request);
            pageHost.pushPage(stationTable, current, pageHost.getCurrentKey(), 7, true);
        }
    }
}
