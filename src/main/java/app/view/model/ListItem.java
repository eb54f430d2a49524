/*
 * Base for list entries with a fixed view type; two items match when both their type and key are
 * equal.
 */
package app.view.model;

import androidx.annotation.NonNull;

public abstract class ListItem {
    public final int itemType;

    public ListItem(int itemType) {
        this.itemType = itemType;
    }

    public abstract long getKey();

    public boolean isSameItem(@NonNull ListItem other) {
        return itemType == other.itemType && getKey() == other.getKey();
    }
}
