package app.request.task;

/**
 * Runs tasks one after another on the shared SerialExecutor thread, in the order they were
 * handed over (the local data queries run there one at a time). Cancelling cancels the task handed
 * over last.
 */
public class SimpleTaskRunner implements TaskRunner {

    public Task current;

    @Override
    public void run(Task task) {
        synchronized (this) {
            current = task;
        }
        SerialExecutor executor;
        synchronized (SerialExecutor.class) {
            if (SerialExecutor.instance == null) {
                SerialExecutor.instance = new SerialExecutor();
            }
            executor = SerialExecutor.instance;
        }
        synchronized (executor.queue) {
            executor.queue.add(task);
            executor.queue.notify();
        }
    }

    @Override
    public synchronized void cancel() {
        if (current != null) {
            current.cancel();
        }
    }
}
