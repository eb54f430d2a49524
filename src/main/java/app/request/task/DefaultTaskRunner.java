package app.request.task;

/**
 * Runs each task on a thread of its own, so server requests of different calls run side by side.
 * Cancelling cancels the task started last.
 */
public class DefaultTaskRunner implements TaskRunner {

    public Task current;

    @Override
    public synchronized void run(Task task) {
        current = task;
        new Thread(task).start();
    }

    @Override
    public synchronized void cancel() {
        if (current != null) {
            current.cancel();
        }
    }
}
