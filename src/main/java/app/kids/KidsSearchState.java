package app.kids;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.connection.kids.ConnectionViewModel;
import app.connection.request.LocationState;
import app.connection.request.OverviewDataSource;
import app.connection.request.RequestViewModel;
import app.connection.request.SelectionState;
import app.data.model.Connection;
import app.data.model.ConnectionList;
import app.data.model.Resource;
import app.kids.overview.OverviewViewModel;
import kids.navigate.step.StepsViewModel;

/**
 * The state of one kids mode search: the request's texts, the connections found, the connection
 * chosen and the navigation along it. The connection chosen for the navigation becomes the
 * navigation's connection.
 */
public class KidsSearchState implements OverviewDataSource {

    public final RequestViewModel requestViewModel = new RequestViewModel();
    public final OverviewViewModel overviewViewModel = new OverviewViewModel();
    public final LocationState locationState = new LocationState();
    public final ConnectionViewModel connectionViewModel = new ConnectionViewModel();
    public final StepsViewModel stepsViewModel = new StepsViewModel();
    public final SelectionState selectionState = new SelectionState();

    /** The search's answers, as the overview shows them. */
    public final MutableLiveData<Resource<ConnectionList>> connections = new MutableLiveData<>();
    /** The chosen connection's answers (chosen, then reloaded), as the details show them. */
    public final MutableLiveData<Resource<Connection>> connection = new MutableLiveData<>();

    public KidsSearchState() {
        overviewViewModel.observeData(connections);
        connectionViewModel.observeSource(connection);
        selectionState.selection.observeForever(stepsViewModel.connection::setValue);
    }

    @NonNull
    @Override
    public RequestViewModel getRequestViewModel() {
        return requestViewModel;
    }

    @NonNull
    @Override
    public OverviewViewModel getOverviewViewModel() {
        return overviewViewModel;
    }

    @NonNull
    @Override
    public LocationState getLocationState() {
        return locationState;
    }

    @NonNull
    @Override
    public ConnectionViewModel getConnectionViewModel() {
        return connectionViewModel;
    }

    @NonNull
    @Override
    public StepsViewModel getViewModel() {
        return stepsViewModel;
    }

    @NonNull
    @Override
    public SelectionState getState() {
        return selectionState;
    }
}
