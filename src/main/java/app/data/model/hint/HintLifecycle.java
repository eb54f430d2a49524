package app.data.model.hint;

import app.request.task.TaskResult;

/**
 * Placeholder for the data-model developer: told when loading the route data of an item ends,
 * either completed or with an error result.
 */
public interface HintLifecycle {
    void onComplete();

    void onError(TaskResult result);
}
