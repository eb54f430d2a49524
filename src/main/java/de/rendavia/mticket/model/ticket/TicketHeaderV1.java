package de.rendavia.mticket.model.ticket;

/**
 * Version-1 header: global borders, the borders per status that are merged over them, and
 * whether the header stays fixed above the pages.
 */
public class TicketHeaderV1 extends TicketHeader {

    public boolean fixed;
    public TicketBorders global;
    public TicketBorders valid;
    public TicketBorders warn;
    public TicketBorders future;
    public TicketBorders invalid;

    public boolean isFixed() {
        return fixed;
    }

    public TicketBorders getGlobal() {
        return global;
    }

    public TicketBorders getValid() {
        return valid;
    }

    public TicketBorders getWarn() {
        return warn;
    }

    public TicketBorders getFuture() {
        return future;
    }

    public TicketBorders getInvalid() {
        return invalid;
    }
}
