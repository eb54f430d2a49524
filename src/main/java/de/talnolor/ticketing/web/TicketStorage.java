package de.talnolor.ticketing.web;

import de.talnolor.ticketing.Ticket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tickets bought in the web ticket shop during this run, by ticket id.
 */
public final class TicketStorage {

    private static final TicketStorage INSTANCE = new TicketStorage();

    private final Map<String, Ticket> tickets = new LinkedHashMap<>();

    public static TicketStorage getInstance() {
        return INSTANCE;
    }

    /**
     * Stores a new ticket; a ticket without id or with an id already stored is refused with
     * IllegalArgumentException.
     */
    public synchronized void insert(Ticket ticket) {
        if (ticket.getId() == null || tickets.containsKey(ticket.getId())) {
            throw new IllegalArgumentException("Ticket id missing or already stored: " + ticket.getId());
        }
        tickets.put(ticket.getId(), ticket);
    }

    public synchronized List<Ticket> getAll() {
        return new ArrayList<>(tickets.values());
    }
}
