package app.data.model;

import androidx.annotation.Nullable;

import de.talnolor.data.Location;

import java.util.List;

/**
 * The events found around a place, with the locations they take place at.
 */
public interface EventResult
{
	List<Location> getLocations();

	List<Event2> getEvents();

	/**
	 * @return The events at the given location.
	 */
	List<Event2> getEvents(Location location);

	/**
	 * Limits the locations and events to one event group; null or empty shows all.
	 */
	void setGroupFilter(@Nullable String groupFilter);
}
