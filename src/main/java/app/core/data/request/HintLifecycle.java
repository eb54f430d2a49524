package app.core.data.request;

import app.request.task.TaskResult;

/**
 * Told while a load runs (onUpdated, after each part) and when it has finished.
 */
public interface HintLifecycle {
    void onFinished(TaskResult result);

    void onUpdated();
}
