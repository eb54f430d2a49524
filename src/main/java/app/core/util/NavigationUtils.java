package app.core.util;

import android.app.Activity;

import androidx.annotation.NonNull;

import app.connection.details.ConnectionOverviewFragment;
import app.core.data.request.connection.ConnectionRequest;
import app.connection.display.ViewUtils;
import app.core.data.request.connection.RequestParamsHolder;
import app.hci.util.HciUtilsKt;
import app.main.ConnectionStackNavigator;
import app.main.ScreenHost;
import app.request.task.ConnectionListItem;
import app.request.task.LocationResolver;
import app.request.task.SearchProblem;
import app.ui.BaseFragment;
import app.util.HafasUtils;
import app.wellalin.BoardType;
import app.wellalin.StationTableFragment;

import c.a.r.stationtable.StationTableRequest;

import com.app.main.workspace.Workspace;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;

/**
 * Opens what a stored or picked request stands for: the connections of a connection request, the
 * departures or arrivals of a station table request.
 */
public final class NavigationUtils {

    private NavigationUtils() {
    }

    /**
     * Makes the request the trip planner's request and shows its connections, once its locations
     * are resolved as the trip planner resolves them (the current position through a reverse
     * lookup); a location that cannot be resolved is told in a message.
     */
    public static void startSearchRequest(@NonNull final ConnectionStackNavigator navigator, @NonNull final ScreenHost host, @NonNull final ConnectionRequest request) {
        RequestParamsHolder.setRequest(request);
        final BaseFragment current = navigator.getCurrentPage();
        final Activity activity = host.getActivity();
        new LocationResolver(activity, navigator, current, request, new LocationResolver.Callback() {
            @Override
            public void onComplete(@NonNull ConnectionListItem item) {
                activity.runOnUiThread(() -> {
                    ConnectionOverviewFragment overview = new ConnectionOverviewFragment(current, null, true);
                    navigator.pushPage(overview, current, navigator.getCurrentKey(), 7, true);
                    overview.loadConnections(request);
                });
            }

            @Override
            public void onError(ConnectionListItem item, SearchProblem reason, Location location) {
                activity.runOnUiThread(() -> ViewUtils.showToast(activity, HafasUtils.getValidatorErrorMessage(activity, reason, location), true));
            }
        }, current, null).run();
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
