package app.request.task;

/**
 * Placeholder for the owner of the task framework: told about a request's progress — data
 * received, an error, its end, its cancellation.
 */
public interface EventCallback {
    void onData(byte[] response);

    void onError(TaskResult error);

    void onFinish();

    void onCancel();
}
