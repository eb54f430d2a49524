package app.request.task;

/**
 * Listener of a running server request: the raw answer as it arrives, an error, the end, or a
 * cancellation.
 */
public interface EventCallback {

    /** The raw bytes of the server's answer, before they are parsed. */
    void onData(byte[] response);

    void onError(TaskResult error);

    void onFinish();

    void onCancel();
}
