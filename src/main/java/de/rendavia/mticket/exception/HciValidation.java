package de.rendavia.mticket.exception;

/**
 * Thrown when the ticket shop rejects a request's content as invalid (HTTP 422).
 */
public class HciValidation extends Exception {

    public HciValidation(String message) {
        super(message);
    }
}
