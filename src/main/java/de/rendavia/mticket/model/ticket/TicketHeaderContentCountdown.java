package de.rendavia.mticket.model.ticket;

/** A text counting down to the end of the current ticket status. */
public class TicketHeaderContentCountdown extends TicketHeaderContentSchemata {
}
