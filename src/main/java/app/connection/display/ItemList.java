package app.connection.display;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a copy of the given list of items.
 */
public class ItemList<T extends Object> {

    public List<T> items = new ArrayList<>();

    /**
     * Copies the entries, so later changes to the passed list do not affect this one.
     */
    public ItemList(List<T> list) {
        items.addAll(list);
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public int getCount() {
        return items.size();
    }
}
