package de.rendavia.mticket.model.ticket;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The shop's answer with full tickets: the tickets by purchase id, and a message to show.
 */
public final class TicketResponse {

    public HashMap<String, Ticket2> tickets;
    public String message;

    public boolean hasTickets() {
        return tickets != null && !tickets.isEmpty();
    }

    public HashMap<String, Ticket2> getTickets() {
        return tickets != null ? tickets : new HashMap<String, Ticket2>();
    }

    public List<String> getTicketIds() {
        return new ArrayList<>(getTickets().keySet());
    }

    public boolean hasPrintableMessage() {
        return !TextUtils.isEmpty(message);
    }

    public String getMessage() {
        return message;
    }
}
