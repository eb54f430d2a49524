package de.rendavia.mticket.model.ticket;

/** How an animated header image moves: its speed and whether the direction is switched. */
public class TicketAnimation {

    public int speed;
    public boolean switched;

    public int getSpeed() {
        return speed;
    }

    public boolean isSwitched() {
        return switched;
    }
}
