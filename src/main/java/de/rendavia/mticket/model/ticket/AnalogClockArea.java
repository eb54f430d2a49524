package de.rendavia.mticket.model.ticket;

/**
 * An analog clock in a ticket header, drawn in the given colour.
 */
public class AnalogClockArea extends TicketArea {

    public String color;

    public String getColor() {
        return color;
    }
}
