package app.data.model.hint;

import app.request.task.TaskResult;

/**
 * Told when the drawing or loading of a route has finished.
 */
public interface HintLifecycle
{
	void onComplete();

	void onError(TaskResult result);
}
