package app.data.request.search;

import app.data.model.Connection;
import app.data.model.ConnectionList;
import app.data.request.search.state.ConnectionTaskStatus;
import app.request.task.EventCallback;
import app.request.task.TaskResult;

/**
 * Listener of a {@link ConnectionTaskRunner}: a refreshed connection with its set, the start and
 * end of a step, and the kind of change a step made to the set. Each method does nothing unless
 * overridden.
 */
public abstract class ConnectionTaskListener implements EventCallback
{
	/**
	 * The refreshed connection and the set it now belongs to.
	 */
	public void onResult(Connection result, ConnectionList resultSet)
	{
	}

	public void onLoadingStarted(ConnectionTaskStatus status)
	{
	}

	/**
	 * What a finished step did to the set, e.g. {@link ConnectionTaskStatus#LATER_LOADED}.
	 */
	public void onStatus(ConnectionTaskStatus status, ConnectionList set)
	{
	}

	public void onLoadingFinished(ConnectionTaskStatus status)
	{
	}

	@Override
	public void onData(byte[] response)
	{
	}

	@Override
	public void onError(TaskResult error)
	{
	}

	@Override
	public void onFinish()
	{
	}

	@Override
	public void onCancel()
	{
	}
}
