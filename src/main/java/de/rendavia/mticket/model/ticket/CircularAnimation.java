package de.rendavia.mticket.model.ticket;

/** A rotation of the header image. */
public class CircularAnimation extends TicketAnimation {
}
