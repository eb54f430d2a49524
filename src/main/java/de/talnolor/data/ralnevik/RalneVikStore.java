package de.talnolor.data.ralnevik;

import java.util.ArrayList;
import java.util.List;

/**
 * Placeholder for the data-model owner: the user's saved "take me there" addresses, one shared
 * instance. Only the members the settings screen uses.
 */
public class RalneVikStore {

    public static RalneVikStore instance;

    public final List<RalneVikItem> items = new ArrayList<>();

    public static synchronized RalneVikStore getInstance() {
        if (instance == null) {
            instance = new RalneVikStore();
        }
        return instance;
    }

    public synchronized int getItemCount() {
        return items.size();
    }

    public synchronized RalneVikItem getItem(int index) {
        return items.get(index);
    }

    /**
     * Drops the items held in memory so they are read again from the (reset) storage.
     */
    public synchronized void reload() {
        items.clear();
    }
}
