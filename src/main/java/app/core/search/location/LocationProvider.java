package app.core.search.location;

/**
 * Marks a request state that holds the location a search is made for.
 */
public interface LocationProvider {
}
