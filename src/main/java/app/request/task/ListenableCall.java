/*
 * Keeps a list of typed listeners and a Broadcaster that passes each EventCallback event on to all
 * of them. Adding or removing a listener, and each broadcast, lock on the ListenableCall instance,
 * so a broadcast never overlaps a change made from another thread. The TaskRunner that does the
 * work is created on demand by getCall, and cancel goes through that runner.
 */
package app.request.task;

import java.util.ArrayList;
import java.util.List;

public abstract class ListenableCall<C extends EventCallback> {

    public abstract TaskResult computeResult();

    public List<C> listeners = new ArrayList<>();

    /**
     * Inner callback tied to its ListenableCall; isEnabled returns true here, and a subclass can
     * override it to stop delivery of all four events.
     */
    public class Broadcaster implements EventCallback {

        public boolean isEnabled() {
            return true;
        }

        @Override
        public void onData(byte[] response) {
            synchronized (ListenableCall.this) {
                if (this.isEnabled()) {
                    // A listener may add or remove listeners from inside a callback on this
                    // thread; delivery iterates over a snapshot of the list, so this does not
                    // trigger ConcurrentModificationException.
                    for (C listener : new ArrayList<>(listeners)) {
                        listener.onData(response);
                    }
                }
            }
        }

        @Override
        public void onError(TaskResult error) {
            synchronized (ListenableCall.this) {
                if (this.isEnabled()) {
                    for (C listener : new ArrayList<>(listeners)) {
                        listener.onError(error);
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            synchronized (ListenableCall.this) {
                if (this.isEnabled()) {
                    for (C listener : new ArrayList<>(listeners)) {
                        listener.onFinish();
                    }
                }
            }
        }

        @Override
        public void onCancel() {
            synchronized (ListenableCall.this) {
                if (this.isEnabled()) {
                    for (C listener : new ArrayList<>(listeners)) {
                        listener.onCancel();
                    }
                }
            }
        }
    }

    public TaskRunner call;

    /**
     * Creates a DefaultTaskRunner on first use unless call was assigned earlier, and returns that
     * same runner on later calls.
     */
    public TaskRunner getCall() {
        if (this.call == null) {
            this.call = new DefaultTaskRunner();
        }
        return this.call;
    }

    public synchronized void addListener(C callback) {
        listeners.add(callback);
    }

    public synchronized void removeListener(C callback) {
        listeners.remove(callback);
    }

    public void cancel() {
        getCall().cancel();
    }
}
