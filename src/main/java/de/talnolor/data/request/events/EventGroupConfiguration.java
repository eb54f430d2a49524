package de.talnolor.data.request.events;

import java.util.ArrayList;
import java.util.List;

/**
 * The event categories the server offers, in groups, as the server info request reports them.
 */
public class EventGroupConfiguration {

    public List<EventGroup> eventGroups = new ArrayList<>();

    /**
     * A group of events: its id (the events' group id) and the name it is shown under.
     */
    public static class EventGroup {
        public String id;
        public String name;
    }
}
