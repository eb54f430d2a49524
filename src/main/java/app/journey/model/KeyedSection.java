package app.journey.model;

import app.data.model.Identifiable;
import app.data.model.Segment;

import java.util.List;
import java.util.Vector;

/**
 * A section of an HCI connection whose route can be fetched later from the server: its context
 * text is the key of that request.
 */
public interface KeyedSection {

    /**
     * The key of the request for the section's route; null when the section has none.
     */
    String getContextText();

    /**
     * The key of the request for the section's alternatives, arriving (arrival) or leaving.
     */
    String getPsContext(boolean arrival);

    Vector<Segment> getSegments();

    void setSegments(Vector<Segment> segments);

    boolean hasSegments();

    /**
     * The departure stop, the segments if any, and the arrival stop.
     */
    List<? extends Identifiable> getItems();
}
