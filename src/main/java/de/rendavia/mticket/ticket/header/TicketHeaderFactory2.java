package de.rendavia.mticket.ticket.header;

import de.rendavia.mticket.model.ticket.TicketBorders;

/** Builds the version-1 header look of a ticket status. */
public final class TicketHeaderFactory2 {

    private TicketHeaderFactory2() {
    }

    /**
     * The global borders with what the status defines laid over them; either may be null.
     */
    public static TicketBorders mergeBorders(TicketBorders global, TicketBorders status) {
        if (status == null) {
            return global;
        }
        if (global == null) {
            return status;
        }
        final TicketBorders merged = new TicketBorders();
        merged.background = status.background != null ? status.background : global.background;
        return merged;
    }
}
