package app.data.model;

import de.talnolor.data.Location;

import java.util.List;

/**
 * The events found by an event search, with their locations; a group filter narrows the events
 * returned.
 */
public interface EventResult {
    List<Event2> getEventsForLocation(Location location);

    void setGroupFilter(String groupFilter);

    List<Location> getLocations();

    List<Event2> getEvents();
}
