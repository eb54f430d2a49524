package app.request.task;

/**
 * Runs the tasks of a call and cancels the one it runs.
 */
public interface TaskRunner {
    void run(Task task);

    void cancel();
}
