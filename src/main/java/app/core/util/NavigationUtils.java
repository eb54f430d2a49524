package app.core.util;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.connection.details.ConnectionOverviewFragment;
import app.core.data.request.connection.ConnectionRequest;
import app.main.ConnectionStackNavigator;
import app.main.ScreenHost;
import app.ui.BaseFragment;
import app.wellalin.StationTableFragment;
import app.wellalin.StationTableViewModel;
import c.a.r.stationtable.StationTableRequest;
import com.app.main.workspace.Workspace;

/**
 * Opens the screens a stored request leads to: the connections of a connection request, the
 * departures and arrivals of a station table request.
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
     * Shows the station board of request in place of the current page.
     */
    public static void openDetails(@NonNull AppCompatActivity activity, @NonNull ConnectionStackNavigator navigator, Workspace workspace, @NonNull StationTableRequest request) {
        StationTableFragment fragment = new StationTableFragment();
        fragment.viewModel = new StationTableViewModel(activity, null, request, null);
        navigator.swapPages(fragment, navigator.getCurrentPage(), 7);
    }
}
