/*
 * Runs rendering for a list of routable items on the calling thread and blocks until every item it
 * had to render has reported back, then tells the listener once. Items that are already selectable
 * count as done without being rendered. Both callbacks raise one shared counter under the lock,
 * and the callback that reaches the total wakes the waiting run.
 */
package app.map.hint;

import android.content.Context;

import app.data.model.Routable;
import app.data.model.hint.HintLifecycle;
import app.request.task.TaskResult;
import app.hci.ContextUtils;

import java.util.Vector;

/**
 * Loads all given items and blocks until each of them has reported back.
 */
public class BatchLoader implements HintLifecycle, Runnable {
    public Context context;
    public Vector<Routable> items;
    public HintLifecycle listener;

    /**
     * Counts finished items, both selectable ones skipped in the loop and each callback that
     * arrives; read and written under lock.
     */
    public int completedCount;
    public final Object lock;
    public int expectedCount;

    public BatchLoader(Context context, Vector<Routable> items, HintLifecycle listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.lock = new Object();
    }

    @Override
    public void onError(TaskResult result) {
        synchronized (lock) {
            // An error counts the same as a success, so one failing item does not keep run
            // waiting.
            completedCount++;

            if (completedCount == expectedCount) {
                lock.notify();
            }
        }
    }

    @Override
    public void run() {
        if (items == null || items.size() == 0) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }

        // Set before any render starts, so callbacks that arrive during the loop compare against
        // the final total.
        expectedCount = items.size();

        for (Routable item : items) {
            if (!item.isSelectable()) {
                item.render(ContextUtils.of(context), this);
            } else {
                synchronized (lock) {
                    completedCount++;
                }
            }
        }

        synchronized (lock) {
            // Waiting is skipped when all items were already counted, e.g. 3 items of which 2 are
            // selectable and the third reports back during render gives 3 == 3.
            if (completedCount < expectedCount) {
                try {
                    // wait releases lock, which lets the callbacks enter their synchronized blocks
                    // and call notify.
                    lock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }

        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public void onComplete() {
        synchronized (lock) {
            completedCount++;

            if (completedCount == expectedCount) {
                lock.notify();
            }
        }
    }
}
