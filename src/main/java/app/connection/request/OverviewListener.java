package app.connection.request;

import app.data.model.Connection;
import app.core.data.request.connection.ConnectionRequest;
import app.main.ConnectionStackNavigator;
import app.ui.BaseFragment;

/**
 * Told about the user's actions on the screens of a connection search.
 */
public abstract class OverviewListener {

    /**
     * The state of the navigation screen opened from the details.
     */
    public final OverviewDataSource navigation;

    /**
     * Opens the screens of the search.
     */
    public final PageOpener requestHelper;

    /**
     * The page stacks the search's screens are shown in; the navigation's finish restores its key.
     */
    public ConnectionStackNavigator viewNavigation;

    /**
     * The parameters of the search; set before any action is performed.
     */
    public ConnectionRequest requestParams;

    /**
     * Loads the chosen connection anew; made by {@link #initLoader()} on first use.
     */
    public ConnectionLoader loader;

    public OverviewListener(OverviewDataSource navigation, PageOpener requestHelper) {
        this.navigation = navigation;
        this.requestHelper = requestHelper;
    }

    /**
     * A connection of the list was chosen on the given screen.
     */
    public abstract void onConnectionSelected(BaseFragment fragment, Connection connection);

    /**
     * The date and time of the request are to be chosen.
     *
     * @param departure <code>true</code> to preset the departure time.
     */
    public abstract void openDateTimePicker(BaseFragment fragment, boolean departure);

    /**
     * Loads connections after (<code>true</code>) or before (<code>false</code>) the ones shown.
     */
    public abstract void loadMoreConnections(boolean later);

    /**
     * Searches the connections again.
     */
    public abstract void refresh();

    /**
     * Starts the navigation along the connection.
     */
    public abstract void startNavigation(BaseFragment fragment, Connection connection, String title);

    /**
     * Shows the connection on the mobility map.
     */
    public abstract void showMobilityMap(BaseFragment fragment, Connection connection, String title);

    /**
     * Makes the {@link #loader} for the current {@link #requestParams}.
     */
    public abstract void initLoader();
}
