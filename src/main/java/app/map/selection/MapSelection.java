package app.map.selection;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.data.Location;

/**
 * The item currently selected on a map, observable.
 */
public class MapSelection {

    /**
     * A selected location.
     */
    public static class Item {
        public final Location location;

        public Item(Location location) {
            this.location = location;
        }
    }

    public final MutableLiveData<Item> selected = new MutableLiveData<>();
    /** Whether the map offers the selection at all. */
    public boolean enabled;

    /**
     * Whether someone shows the selection now (an observer of selected that is started).
     */
    public boolean isActive() {
        return selected.hasActiveObservers();
    }

    /**
     * Selects the item; null clears the selection. May be called from any thread.
     */
    public void select(@Nullable Item item) {
        selected.postValue(item);
    }
}
