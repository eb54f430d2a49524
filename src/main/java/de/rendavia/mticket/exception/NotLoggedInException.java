package de.rendavia.mticket.exception;

/**
 * Thrown when the current user is asked for while nobody is logged in to the ticket shop.
 */
public class NotLoggedInException extends Exception {

    public NotLoggedInException() {
        super("Not logged in");
    }
}
