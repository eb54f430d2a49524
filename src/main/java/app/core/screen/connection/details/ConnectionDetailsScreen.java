package app.core.screen.connection.details;

import androidx.annotation.NonNull;

import app.hci.util.HciUtilsKt;
import app.main.ScreenHost;
import app.ui.BaseFragment;

import c.a.r.stationtable.StationTableRequest;

/**
 * The combined screen of connections and departures (COMBINED_CONN_DEPARTURE_ENABLED): it stands
 * under its own tag and hands a station board request on to the board, shown in its place or on
 * top of it.
 */
public class ConnectionDetailsScreen extends BaseFragment {

    public StationTableRequest request;

    public ConnectionDetailsScreen(ScreenHost appContext) {
        super(appContext);
    }

    /**
     * Shows the board of the request, opened from source; with replace in place of this screen.
     */
    public void showRequest(@NonNull StationTableRequest request, @NonNull BaseFragment source, boolean replace, boolean offline, boolean keepTime) {
        this.request = request;
        HciUtilsKt.openConnectionDetails(source.getActivity(), source.getNavigator(), this, request, replace);
    }
}
