package de.rendavia.mticket.model.ticket;

/** The look of a version-2 ticket header in one status: its background. */
public class TicketHeaderLayout {

    public TicketArea background;

    public TicketArea getBackground() {
        return background;
    }
}
