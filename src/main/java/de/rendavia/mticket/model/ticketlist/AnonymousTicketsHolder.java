/*
 * Collects the identifiers of anonymous tickets from a list of ticket metas into
 * anonymous_tickets, which starts as an empty list.
 */
package de.rendavia.mticket.model.ticketlist;

import de.rendavia.mticket.model.ticket.BaseTicketMeta;
import de.rendavia.mticket.model.ticket.TicketInfo;

import java.util.ArrayList;
import java.util.List;

public final class AnonymousTicketsHolder {

    public List<TicketInfo> anonymous_tickets = new ArrayList<>();

    public AnonymousTicketsHolder() {}

    public AnonymousTicketsHolder(final List<BaseTicketMeta> baseTicketMeta) {
        // A null list leaves anonymous_tickets empty rather than null.
        if (baseTicketMeta == null) {
            return;
        }

        for (BaseTicketMeta meta : baseTicketMeta) {
            if (meta.isAnonymous()) {
                anonymous_tickets.add(meta.getTicketIdentifier());
            }
        }
    }

    public final boolean hasAnonymousTickets() {
        // Also checks for null, because the public field can be set to null from outside.
        return anonymous_tickets != null && anonymous_tickets.size() > 0;
    }
}
