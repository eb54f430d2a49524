package app.core.data.request.connection;

/**
 * The outcome of a connection request.
 */
public class RequestResult {

    public enum RequestStatus {
        /** Nothing happened; the shown list stays as it is. */
        NOP
    }
}
