package app.map.hint;

import androidx.annotation.Nullable;

import de.talnolor.data.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of a map screen that its parts share: the visible area, zoom settings and listeners
 * told by name when a part of the state changed (e.g. "CURRENT_POSITION", "WALK_CIRCLE").
 */
public class MapStateManager {

    public interface StateListener {
        void onStateChanged(String eventType);
    }

    /**
     * The listeners, notified in the order they were added.
     */
    public static class ListenerList {
        public final List<StateListener> entries = new ArrayList<>();

        public void add(@Nullable StateListener listener) {
            if (listener != null && !entries.contains(listener)) {
                entries.add(listener);
            }
        }
    }

    public final ListenerList listenerList = new ListenerList();

    /**
     * Two corners of the visible area, or null before the map has been laid out.
     */
    @Nullable
    public GeoPoint[] visiblePoints;

    public float defaultZoom = 15f;

    /**
     * Whether zoom-dependent content is filtered by the current zoom level.
     */
    public boolean filterByZoom = true;

    public void removeListener(@Nullable StateListener listener) {
        listenerList.entries.remove(listener);
    }

    public void notifyListeners(String eventType) {
        for (StateListener listener : new ArrayList<>(listenerList.entries)) {
            listener.onStateChanged(eventType);
        }
    }
}
