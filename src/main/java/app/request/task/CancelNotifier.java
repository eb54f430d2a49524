/*
 * Runnable that BackgroundTask posts to the UI thread to call the task's onCancelled hook.
 */
package app.request.task;

public class CancelNotifier implements Runnable {

    public final BackgroundTask task;

    public CancelNotifier(BackgroundTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.onCancelled();
    }
}
