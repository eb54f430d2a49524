package app.connection.request;

import app.connection.kids.ConnectionViewModel;
import app.kids.overview.OverviewViewModel;
import kids.navigate.step.StepsViewModel;

/**
 * Gives the screens of a connection search (overview, details, navigation) the state they show.
 */
public interface OverviewDataSource {

    /**
     * @return the request's start, target and date and time texts.
     */
    RequestViewModel getRequestViewModel();

    /**
     * @return the state of the list of connections found.
     */
    OverviewViewModel getOverviewViewModel();

    /**
     * @return the names of start and target of the chosen connection.
     */
    LocationState getLocationState();

    /**
     * @return the state of the chosen connection (connection, loading, error).
     */
    ConnectionViewModel getConnectionViewModel();

    /**
     * @return the state of the navigation along the chosen connection.
     */
    StepsViewModel getViewModel();

    /**
     * @return the connection chosen for the next screen.
     */
    SelectionState getState();
}
