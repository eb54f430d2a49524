package de.rendavia.mticket.model.ticket;

import java.util.ArrayList;
import java.util.List;

/** A header area filled with a gradient of one to three colours, "horizontal" or vertical. */
public class TicketHeaderContentGradient extends TicketArea {

    public String direction;
    public List<String> colors = new ArrayList<>();

    public String getDirection() {
        return direction;
    }

    public List<String> getColors() {
        return colors;
    }
}
