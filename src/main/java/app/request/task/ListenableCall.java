package app.request.task;

import java.util.ArrayList;
import java.util.List;

public abstract class ListenableCall<C extends EventCallback> {

    public abstract TaskResult computeResult();

    public List<C> listeners = new ArrayList<>();

    /**
     * Forwards each event to every listener while holding the call's lock, so addListener and
     * removeListener wait until delivery ends.
     */
    public class Broadcaster implements EventCallback {

        /**
         * Override to return false to mute all forwarding.
         */
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void onData(byte[] response) {
            synchronized (ListenableCall.this) {
                if (this.isEnabled()) {
                    // A listener that adds or removes listeners from inside a callback on this
                    // thread changes the list during iteration and triggers
                    // ConcurrentModificationException.
                    for (C listener : listeners) {
                        listener.onData(response);
                    }
                }
            }
        }

        @Override
        public void onError(TaskResult error) {
            synchronized (ListenableCall.this) {
                if (this.isEnabled()) {
                    for (C listener : listeners) {
                        listener.onError(error);
                    }
                }
            }
        }

        @Override
        public void onFinish() {
            synchronized (ListenableCall.this) {
                if (this.isEnabled()) {
                    for (C listener : listeners) {
                        listener.onFinish();
                    }
                }
            }
        }

        @Override
        public void onCancel() {
            synchronized (ListenableCall.this) {
                if (this.isEnabled()) {
                    for (C listener : listeners) {
                        listener.onCancel();
                    }
                }
            }
        }
    }

    public TaskRunner call;

    /**
     * Creates a DefaultTaskRunner on first use, so cancel() works even before a call was set.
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
