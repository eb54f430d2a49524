package de.rendavia.mticket.model.ticket;

import com.google.gson.annotations.JsonAdapter;

/**
 * One area of a ticket header (a background or a column), told apart by its {@code type}.
 */
@JsonAdapter(TicketAreaDeserializer.class)
public class TicketArea {

    public String type;

    public String getType() {
        return type;
    }
}
