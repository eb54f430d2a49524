package app.data.request.search;

import app.data.model.Connection;
import app.request.task.ListenableCall;

/**
 * Runs the searches behind a shown set of connections: refreshing one connection, and paging the
 * set to earlier or later connections. The details screen reports its edge and refresh gestures
 * here; results come back through the {@link ConnectionTaskListener}s added to this call.
 */
public abstract class ConnectionTaskRunner extends ListenableCall<ConnectionTaskListener>
{
	/**
	 * Refreshes the given connection (its real-time data and tariff).
	 */
	public abstract void startTask(Connection connection);

	/**
	 * Refreshes the whole set.
	 */
	public abstract void startRefresh();

	public abstract void searchEarlier();

	public abstract void searchLater();
}
