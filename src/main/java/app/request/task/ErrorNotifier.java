/*
 * Runnable that carries the exception thrown by compute() and passes it to the task's onError hook
 * when it runs.
 */
package app.request.task;

public class ErrorNotifier implements Runnable {

    public final BackgroundTask task;
    public final Exception error;

    public ErrorNotifier(BackgroundTask task, Exception error) {
        this.task = task;
        this.error = error;
    }

    @Override
    public void run() {
        task.onError(error);
    }
}
