package de.talnolor.data.request.events;

import java.util.ArrayList;
import java.util.List;

/**
 * The event categories the server offers, in groups, as the server info request reports them.
 */
public class EventGroupConfiguration {

    public List<EventGroup> eventGroups = new ArrayList<>();

    /**
     * A named group of event category ids.
     */
    public static class EventGroup {
        public String name;
        public List<String> categoryIds = new ArrayList<>();
    }
}
