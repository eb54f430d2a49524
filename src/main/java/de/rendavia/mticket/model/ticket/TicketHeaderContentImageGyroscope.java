package de.rendavia.mticket.model.ticket;

/**
 * An image of a ticket header that tilts with the device; the key names an image of the
 * template.
 */
public class TicketHeaderContentImageGyroscope extends TicketHeaderContentImage {
}
