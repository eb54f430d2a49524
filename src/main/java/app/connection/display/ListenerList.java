package app.connection.display;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper class similar to an event listener mechanism used to bundle one or more callbacks.
 * <p>
 * Example usage:
 * <p>
 * ListenerList&lt;ActionListener&gt; onActionListeners = null;
 * ...
 * protected void handleActionEvent(... ) {
 * if (onActionListeners != null)
 * onActionListeners.forEach((listener) -> listener.actionEvent());
 * }
 */
public class ListenerList<T> {

    /**
     * An implementation-independent callback interface used to iterate over this list
     */
    public interface Callback<T> {
        void accept(T listener);
    }

    public List<T> items = new ArrayList<>();

    /**
     * Null items and items already present (by equals) are ignored, so each listener runs at most
     * once per traversal.
     */
    public void add(T item) {
        if (!items.contains(item) && item != null) {
            items.add(item);
        }
    }

    /**
     * Traverse listener list. The callback is invoked for every non-null listener.
     */
    public void forEach(Callback<T> callback) {
        // perform defensive copy before iteration
        List<T> clone = new ArrayList<>(items);
        // Because this loop walks a copy, a callback may change items without a
        // ConcurrentModificationException. Listeners it adds are first called on the next
        // traversal.
        for (T item : clone) {
            if (item != null) {
                callback.accept(item);
            }
        }
    }
}
