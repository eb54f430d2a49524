package app.core.util;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.connection.details.ConnectionOverviewFragment;
import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.RequestParamsHolder;
import app.main.ConnectionStackNavigator;
import app.main.ScreenHost;
import app.ui.BaseFragment;
import app.wellalin.StationTableFragment;
import app.wellalin.StationTableViewModel;
import c.a.r.stationtable.StationTableRequest;
import com.app.main.workspace.Workspace;
import de.talnolor.app.MainConfig;

/**
 * Opens the screens a stored request leads to: the connections of a connection request (or the
 * trip planner filled with it), the departures and arrivals of a station table request.
 */
public final class NavigationUtils {

    private NavigationUtils() {
    }

    /**
     * Searches the connections of request and shows them in the connection overview, pushed on
     * the current page.
     */
    public static void startSearchRequest(@NonNull ConnectionStackNavigator navigator, @NonNull ScreenHost host, @NonNull ConnectionRequest request) {
        BaseFragment current = navigator.getCurrentPage();
        ConnectionOverviewFragment overview = new ConnectionOverviewFragment(current, null, true);
        navigator.pushPage(overview, current, navigator.getCurrentKey(), 7, true);
        overview.loadConnections(request);
    }

    /**
     * Makes request the shared request of the trip planner, taking over its time and direction
     * unless mode is SEARCH; FILL then shows the planner with it, the other modes search it.
     */
    public static void startRequest(@NonNull ConnectionStackNavigator navigator, @NonNull ScreenHost host, @NonNull ConnectionRequest request,
                                    @NonNull MainConfig.OnHistoryItemAction mode) {
        if (mode != MainConfig.OnHistoryItemAction.SEARCH) {
            ConnectionRequest shared = RequestParamsHolder.getRequest();
            request.setTime(shared.time, false);
            request.departure = shared.departure;
        }
        RequestParamsHolder.setRequest(request);
        if (mode == MainConfig.OnHistoryItemAction.FILL) {
            navigator.restoreKey("connection");
        } else {
            startSearchRequest(navigator, host, request);
        }
    }

    /**
     * Shows the station board of request in place of the current page.
     */
    public static void openDetails(@NonNull AppCompatActivity activity, @NonNull ConnectionStackNavigator navigator, Workspace workspace, @NonNull StationTableRequest request) {
        StationTableFragment fragment = new StationTableFragment();
        fragment.viewModel = new StationTableViewModel(activity, null, request, null);
        navigator.swapPages(fragment, navigator.getCurrentPage(), 7);
    }
}
