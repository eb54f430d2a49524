package de.rendavia.mticket.exception;

/**
 * Thrown when the ticket shop answers with a server error.
 */
public class ServiceException extends Exception {

    public final int statusCode;

    public ServiceException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }
}
