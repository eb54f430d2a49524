package de.rendavia.mticket.model.ticket;

/** The look of a version-1 ticket header in one status: its background. */
public class TicketBorders {

    public TicketArea background;

    public TicketArea getBackground() {
        return background;
    }
}
