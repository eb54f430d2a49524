package de.rendavia.mticket.model.ticket;

import java.util.List;

/** The look of a version-2 ticket header in one status: its background and its rows. */
public class TicketHeaderLayout {

    public TicketArea background;
    public List<TicketLayout> rows;

    public TicketArea getBackground() {
        return background;
    }

    public List<TicketLayout> getRows() {
        return rows;
    }
}
