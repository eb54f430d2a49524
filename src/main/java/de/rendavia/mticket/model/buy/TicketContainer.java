/*
 * Carries an order number, a customer code and the order's tickets keyed by string.
 */
package de.rendavia.mticket.model.buy;

import de.rendavia.mticket.model.ticket.Ticket2;

import java.util.HashMap;

public final class TicketContainer {

    public String number;
    public String customer_code;
    public HashMap<String, Ticket2> tickets;

    public final boolean hasTickets() {
        return (tickets != null && tickets.size() > 0);
    }

    public final HashMap<String, Ticket2> getTickets() {
        return tickets;
    }

    /**
     * Returns the first value in HashMap iteration order, which need not be the order tickets were
     * added. With an empty map, next() throws NoSuchElementException, which is a case hasTickets
     * can detect beforehand.
     */
    public final Ticket2 getFirstTicket() {
        if (tickets != null) {
            return tickets.entrySet().iterator().next().getValue();
        } else {
            return null;
        }
    }
}
