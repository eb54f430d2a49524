package app.navigation.session;

/**
 * What changed in a {@link NavigationSession}, as told to its {@link NavigationListener}s. Listeners
 * read the ordinal, so the order is fixed: the session's start and stop, the progress along the
 * route, and at the end the change of the connection's alerts.
 */
public enum OptionHandlerMapType {
    STARTED,
    POSITION_CHANGED,
    SECTION_CHANGED,
    STOPPED,
    CONNECTION_CHANGED,
    REALTIME_CHANGED,
    DEPARTURE_SOON,
    DEPARTED,
    ARRIVAL_SOON,
    ARRIVED,
    TRANSFER_SOON,
    TRANSFER_MISSED,
    OFF_ROUTE,
    BACK_ON_ROUTE,
    LOCATION_LOST,
    LOCATION_FOUND,
    PAUSED,
    RESUMED,
    ALERTS_CHANGED
}
