package de.rendavia.mticket.model.ticket;

/** A text counting up from the begin of the current ticket status, optionally mirrored. */
public class TicketHeaderContentCountup extends TicketHeaderContentSchemata {

    public boolean mirrored;

    public boolean isMirrored() {
        return mirrored;
    }
}
