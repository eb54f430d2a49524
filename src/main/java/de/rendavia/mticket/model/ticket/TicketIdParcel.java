package de.rendavia.mticket.model.ticket;

/**
 * Asks the shop for one ticket by its purchase id.
 */
public final class TicketIdParcel {

    public String ticket_id;

    public String getTicketId() {
        return ticket_id;
    }

    public void setTicketId(String ticketId) {
        this.ticket_id = ticketId;
    }
}
