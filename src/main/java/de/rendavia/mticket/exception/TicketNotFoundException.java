package de.rendavia.mticket.exception;

/**
 * Thrown when no stored ticket has the given purchase id.
 */
public class TicketNotFoundException extends Exception {

    public TicketNotFoundException(String purchaseId) {
        super("Ticket not found: " + purchaseId);
    }
}
