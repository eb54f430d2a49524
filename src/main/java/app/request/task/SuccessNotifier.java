/*
 * Runnable that hands the value returned by compute() to onSuccess; it holds the value as Object
 * because the task reference is a raw type.
 */
package app.request.task;

public class SuccessNotifier implements Runnable {

    public final BackgroundTask task;
    public final Object value;

    public SuccessNotifier(BackgroundTask task, Object value) {
        this.task = task;
        this.value = value;
    }

    @Override
    public void run() {
        //noinspection unchecked
        task.onSuccess(value);
    }
}
