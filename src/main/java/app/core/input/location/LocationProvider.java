package app.core.input.location;

/**
 * Marks what holds the start and destination of a request for the location inputs.
 */
public interface LocationProvider {
}
