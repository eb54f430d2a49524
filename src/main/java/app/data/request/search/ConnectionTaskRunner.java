package app.data.request.search;

import app.data.model.Connection;

/**
 * Runs the searches behind a shown set of connections: refreshing one connection, and paging the
 * set to earlier or later connections. The details screen reports its edge and refresh gestures
 * here; results come back through the screen's listeners.
 */
public interface ConnectionTaskRunner
{
	/**
	 * Refreshes the given connection (its real-time data and tariff).
	 */
	void startTask(Connection connection);

	/**
	 * Refreshes the whole set.
	 */
	void startRefresh();

	void searchEarlier();

	void searchLater();
}
