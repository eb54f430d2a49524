/*
 * Runnable that calls the task's onFinished hook; BackgroundTask posts it as the last step of
 * every run.
 */
package app.request.task;

public class FinishNotifier implements Runnable {

    public final BackgroundTask task;

    public FinishNotifier(BackgroundTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.onFinished();
    }
}
