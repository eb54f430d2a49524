package app.core.data.request;

import app.request.task.TaskResult;

/**
 * Told how a background load goes: each time it has stored new data, and once when it is done.
 */
public interface HintLifecycle
{
	void onFinished(TaskResult result);

	void onUpdated();
}
