package de.rendavia.mticket.model.ticket;

import com.google.gson.annotations.JsonAdapter;

/**
 * An image of a ticket header that moves: along a line, or round in a circle.
 */
public class TicketHeaderContentAnimatedImage extends TicketHeaderContentImage {

    @JsonAdapter(TicketAnimationDeserializer.class)
    public TicketAnimation animation;

    public TicketAnimation getAnimation() {
        return animation;
    }
}
