/*
 * Holds one request's outcome in a form a Bundle can carry, since it is Serializable, so services
 * can pass it to result receivers. A server status code and a thrown exception are kept apart, and
 * isSuccessful and toString choose by whether an exception is set.
 */
package de.rendavia.mticket.request;

import java.io.Serializable;
import java.net.HttpURLConnection;

/**
 * The outcome of a ticket-shop request: the HTTP status code, or the exception that ended the
 * request before a status arrived (code -1).
 */
public final class HttpResponseStatus implements Serializable {

    private final int statusCode;
    private final String message;
    private final Throwable exception;

    public HttpResponseStatus(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
        this.exception = null;
    }

    public HttpResponseStatus(Throwable exception) {
        this.statusCode = -1;
        this.message = exception.getMessage();
        this.exception = exception;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getException() {
        return exception;
    }

    /**
     * Only codes 200 to 299 without an exception count: 204 succeeds, 304 and 404 do not, and the
     * exception case never does because its code is -1.
     */
    public boolean isSuccessful() {
        return exception == null && statusCode >= HttpURLConnection.HTTP_OK
                && statusCode < HttpURLConnection.HTTP_MULT_CHOICE;
    }

    @Override
    public String toString() {
        return exception != null ? "HttpResponseStatus{" + exception + "}"
                : "HttpResponseStatus{" + statusCode + " " + message + "}";
    }
}
