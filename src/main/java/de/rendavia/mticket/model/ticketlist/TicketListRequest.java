/*
 * Request body listing tickets, either as plain id strings or as TicketInfo objects. Flags ask for
 * details, Aztec content and parameters, and are set from BackendManager settings.
 * containsAnonymous is transient and is read through hasAnonymousTicket.
 */
package de.rendavia.mticket.model.ticketlist;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.ticket.TicketInfo;

import java.util.ArrayList;
import java.util.List;

public final class TicketListRequest {

    public List<Object> tickets = new ArrayList<Object>();
    public boolean details;
    public boolean provide_aztec_content = false;
    public boolean parameters = false;

    public TicketListRequest() {

        // parameters becomes true if any of the three parameter features is enabled; otherwise it
        // stays false.
        if (BackendManager.getInstance().isTicketParametersEnabled()
                || BackendManager.getInstance().isTicketParameterDisplayEnabled()
                || BackendManager.getInstance().isTicketParameterEditEnabled()) {
            parameters = true;
        }
    }

    public transient boolean containsAnonymous = false;

    public final void addTickets(final List<String> ticketsIds) {
        if(ticketsIds == null) {
            return;
        }

        for(String ticketId : ticketsIds) {
            addTicket(ticketId);
        }
    }

    public final void addTicket(final String ticketId) {
        if(ticketId != null) {
            tickets.add(ticketId);
        }
    }

    public final void addTicket(final TicketInfo ticketId) {
        // Neither addTicket overload adds null, so the list gains no null entries through these
        // methods.
        if(ticketId != null) {
            this.tickets.add(ticketId);
            // Sets containsAnonymous when isActive returns true; nothing here resets it to false.
            if(ticketId.isActive()) {
                this.containsAnonymous = true;
            }
        }
    }

    public final void setDetails(final boolean details) {
        this.details = details;

        // provide_aztec_content is only ever set to true here, so a later call to
        // setDetails(false) does not clear it.
        if(details && BackendManager.getInstance().isAztecContentEnabled()) {
            provide_aztec_content = true;
        }
    }

    public final boolean hasAnonymousTicket() {
        return this.containsAnonymous;
    }
}
