package de.rendavia.mticket.model.ticket;

/** A header area filled with one colour. */
public class TicketHeaderContentColor extends TicketArea {

    public String color;

    public String getColor() {
        return color;
    }
}
