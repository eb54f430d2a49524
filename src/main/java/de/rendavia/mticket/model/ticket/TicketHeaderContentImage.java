package de.rendavia.mticket.model.ticket;

/**
 * An image area of a ticket header; the key names the image.
 */
public class TicketHeaderContentImage extends TicketArea {

    public String key;

    public String getKey() {
        return key;
    }
}
