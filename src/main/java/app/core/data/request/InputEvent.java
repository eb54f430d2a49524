package app.core.data.request;

/**
 * An input the user made on a request, which can start an automatic search.
 */
public final class InputEvent {

    /**
     * What was put in: a start or destination location, or anything else (time, options).
     */
    public enum Kind {
        LOCATION,
        ANY
    }

    private InputEvent() {
    }
}
