package de.rendavia.mticket.model.ticket;

/** A straight movement, "horizontal" or vertical, in mode "repeat" or "repeat_mirrored". */
public class LinearAnimation extends TicketAnimation {

    public String direction;
    public String mode;

    public String getDirection() {
        return direction;
    }

    public String getMode() {
        return mode;
    }
}
