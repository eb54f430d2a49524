/*
 * Runnable that calls the task's onStart hook; BackgroundTask posts it first on every run.
 */
package app.request.task;

public class StartNotifier implements Runnable {

    public final BackgroundTask task;

    public StartNotifier(BackgroundTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.onStart();
    }
}
