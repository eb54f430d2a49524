package app.request.task;

/**
 * Placeholder for the owner of the task framework: work that runs once and can be cancelled
 * before or while it runs.
 */
public abstract class Task implements Runnable {
    public volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }
}
