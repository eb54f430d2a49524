package app.data.model.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionRequest;
import app.data.model.Connection;
import app.data.model.ConnectionEntry;
import app.data.model.ConnectionList;
import app.data.model.DateTime;
import app.data.model.Message2;
import app.data.model.Option;
import app.data.model.OptionGroup;
import app.data.model.SectionGroup;
import app.data.model.TicketInfo;
import app.hci.util.HciUtilsKt;
import app.request.task.TaskResult;

import c.a.r.cache.ConnectionComparator;

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The connections found for a request, with the messages that came with them. Subclasses fill
 * the list from a server's answers and tell whether earlier or later connections can be loaded.
 */
public abstract class ResultBase implements ConnectionList
{
	@NonNull
	public final ConnectionRequest request;
	public final List<Connection> connections = new ArrayList<>();
	public final List<Message2> messages = new ArrayList<>();
	/**
	 * When the server calculated the connections, or null when it did not say.
	 */
	@Nullable
	public DateTime searchTime;

	protected ResultBase(@NonNull ConnectionRequest request)
	{
		this.request = request;
	}

	public abstract boolean canLoadLater();

	public abstract boolean canLoadEarlier();

	/**
	 * @return The search-on-trip context the connections were found in, or null.
	 */
	public abstract TicketInfo getTripContext();

	/**
	 * @return The outcome of the search, as a task result.
	 */
	public abstract TaskResult getResultInfo();

	/**
	 * @return The connection groups the server sorted the connections into, each with sections
	 * (one per scoring) of the connections it lists.
	 */
	public abstract Iterable<OptionGroup> getCategories();

	/**
	 * Adds the connection, or replaces the one with the same id in its place.
	 *
	 * @return True, as the list has changed.
	 */
	public boolean addConnection(@NonNull Connection connection)
	{
		int position = HciUtilsKt.indexOfConnection(connections, connection);
		if (position >= 0) {
			connections.set(position, connection);
		} else {
			connections.add(connection);
		}
		return true;
	}

	/**
	 * TIME_AUTO orders by departure: the date first, then the time at the first stop.
	 */
	public Comparator<Connection> createComparator(ConnectionSortType sortType)
	{
		ConnectionComparator comparator = new ConnectionComparator();
		return comparator::compareDepartureTime;
	}

	@Override
	public int getConnectionCount()
	{
		return connections.size();
	}

	@Override
	public Connection getConnection(int i)
	{
		return connections.get(i);
	}

	@Nullable
	@Override
	public Connection getFirstConnection()
	{
		return connections.isEmpty() ? null : connections.get(0);
	}

	@Nullable
	@Override
	public Connection getLastConnection()
	{
		return connections.isEmpty() ? null : connections.get(connections.size() - 1);
	}

	/**
	 * The first connection of the day lies before the loaded ones, so it can be searched while
	 * earlier connections can be loaded.
	 */
	@Override
	public boolean canSearchFirst()
	{
		return canLoadEarlier();
	}

	/**
	 * The last connection of the day lies after the loaded ones, so it can be searched while later
	 * connections can be loaded.
	 */
	@Override
	public boolean canSearchLast()
	{
		return canLoadLater();
	}

	/**
	 * The first connection stands selected.
	 */
	@Nullable
	@Override
	public Connection getSelectedConnection()
	{
		return getFirstConnection();
	}

	@Override
	public boolean isEmpty()
	{
		return connections.isEmpty();
	}

	@Override
	public boolean contains(@NonNull Connection item)
	{
		return connections.contains(item);
	}

	/**
	 * The reason is the scoring of a connection group that lists the connection (see
	 * {@link #getCategories()}); null when no group lists it.
	 */
	@Nullable
	@Override
	public String getReason(@NonNull Connection item)
	{
		for (OptionGroup group : getCategories()) {
			SectionGroup section = findSection(group, item);
			if (section != null) {
				return section.type;
			}
		}
		return null;
	}

	@Override
	public TaskResult getFilterOptions()
	{
		return getResultInfo();
	}

	/**
	 * True when one of the result's connection groups has the filter as its id (false for null).
	 */
	@Override
	public boolean hasFilter(@Nullable String filter)
	{
		for (OptionGroup group : getCategories()) {
			if (group.getId().equals(filter)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The filter of a connection is the id of the first connection group that lists it; null when
	 * none does.
	 */
	@Nullable
	@Override
	public String getFilterFor(@NonNull Connection item)
	{
		for (OptionGroup group : getCategories()) {
			if (findSection(group, item) != null) {
				return group.getId();
			}
		}
		return null;
	}

	/**
	 * The first section of the group that lists the connection (the same checksum), or null.
	 */
	@Nullable
	private static SectionGroup findSection(@NonNull OptionGroup group, @NonNull Connection item)
	{
		for (Option option : group.getOptions()) {
			if (option instanceof SectionGroup) {
				for (ConnectionEntry entry : ((SectionGroup) option).getEntries()) {
					if (item.getNote() != null && item.getNote().equals(entry.connection.getNote())) {
						return (SectionGroup) option;
					}
				}
			}
		}
		return null;
	}

	@Override
	public void setSortType(ConnectionSortType sortType)
	{
		Collections.sort(connections, createComparator(sortType));
	}

	@Override
	public boolean isSorted()
	{
		return canLoadLater();
	}

	@Override
	public boolean isLoading()
	{
		return canLoadEarlier();
	}

	/**
	 * @return When the connections were calculated, or null when unknown.
	 */
	@Nullable
	@Override
	public DateTime getOrigin()
	{
		return searchTime;
	}

	@Override
	public TicketInfo getTicketInfo()
	{
		return getTripContext();
	}

	@Override
	public ConnectionRequest getSortOptions()
	{
		return request;
	}

	@Override
	public Message2 getMessage(int index)
	{
		return messages.get(index);
	}

	@Override
	public int getMessageCount()
	{
		return messages.size();
	}
}
