package de.rendavia.mticket.exception;

/**
 * Thrown when a ticket-shop request needs a login or confirmation the session does not have, or
 * when the shop rejects the session's credentials.
 */
public class AuthException extends Exception {

    public AuthException(String message) {
        super(message);
    }
}
