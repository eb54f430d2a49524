package app.request.task;

/**
 * Why a request could not be started: a location is missing or unknown, the search mode does not
 * fit the online state, or the check was cancelled.
 */
public enum SearchProblem {
    INPUT_INCOMPLETE_START,
    INPUT_INCOMPLETE_TARGET,
    INPUT_INCOMPLETE_START_TARGET,
    LOCATION_UNKNOWN,
    SEARCH_MODE_INCOMPATIBLE,
    CANCELED
}
