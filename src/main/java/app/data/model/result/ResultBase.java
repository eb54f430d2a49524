package app.data.model.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionRequest;
import app.data.model.Connection;
import app.data.model.DateTime;
import app.data.model.Message2;
import app.data.model.TicketInfo;
import app.hci.util.HciUtilsKt;
import app.request.task.TaskResult;

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Placeholder for the data-model owner: the connections found for a request, with the messages
 * of the search and the time it was computed for; whether earlier or later connections can be
 * loaded is the concern of each kind of result.
 */
public abstract class ResultBase
{
	@Nullable
	public final ConnectionRequest request;
	@NonNull
	public final List<Connection> connections = new ArrayList<>();
	@NonNull
	public final List<Message2> messages = new ArrayList<>();
	public boolean loaded;
	@Nullable
	public DateTime searchTime;

	public ResultBase(@Nullable ConnectionRequest request)
	{
		this.request = request;
	}

	/**
	 * Adds a connection not yet in the list (by id); true when it was added.
	 */
	public boolean addConnection(@NonNull Connection connection)
	{
		if (HciUtilsKt.indexOfConnection(connections, connection) >= 0)
		{
			return false;
		}
		return connections.add(connection);
	}

	/**
	 * TIME_AUTO: by the time of departure.
	 */
	@NonNull
	public Comparator<Connection> createComparator(@NonNull ConnectionSortType sortType)
	{
		return (a, b) -> Long.compare(HciUtilsKt.getDepartureKey(a).getMillis(), HciUtilsKt.getDepartureKey(b).getMillis());
	}

	public Message2 getMessage(int index)
	{
		return messages.get(index);
	}

	public int getMessageCount()
	{
		return messages.size();
	}

	public abstract boolean canLoadLater();

	public abstract boolean canLoadEarlier();

	public abstract TicketInfo getTripContext();

	public abstract TaskResult getResultInfo();
}
