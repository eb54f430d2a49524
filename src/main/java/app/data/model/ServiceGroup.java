package app.data.model;

import java.util.List;

/**
 * A group of services.
 */
public interface ServiceGroup extends Identifiable
{
	/**
	 * @return A human-readable name for the group.
	 */
	String getName();

	/**
	 * @return Optional information about the group.
	 */
	String getDescription();

	/**
	 * @return The messages within this group.
	 */
	List<Message2> getMessages();
	
	/**
	 * @return The stops within this group.
	 */
	Iterable<TariffEntry> getStops();

	/**
	 * Name of the icon associated with this group.
	 */
	String getIconName();
}
