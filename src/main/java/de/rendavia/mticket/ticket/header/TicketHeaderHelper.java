package de.rendavia.mticket.ticket.header;

import de.rendavia.mticket.model.ticket.TicketHeaderLayout;

/** Builds the version-2 header layout of a ticket status. */
public final class TicketHeaderHelper {

    private TicketHeaderHelper() {
    }

    /**
     * The global layout with what the status defines laid over it; either may be null.
     */
    public static TicketHeaderLayout mergeLayout(TicketHeaderLayout global, TicketHeaderLayout status) {
        if (status == null) {
            return global;
        }
        if (global == null) {
            return status;
        }
        final TicketHeaderLayout merged = new TicketHeaderLayout();
        merged.background = status.background != null ? status.background : global.background;
        merged.rows = status.rows != null ? status.rows : global.rows;
        return merged;
    }
}
