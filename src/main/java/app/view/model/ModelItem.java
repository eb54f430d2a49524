/*
 * Wraps a cache entry as a list item. The view type is chosen from the entry's kind and value, and
 * the item is keyed by the hash of the entry's key.
 */
package app.view.model;

import androidx.annotation.NonNull;

import app.data.model.Connection;
import c.a.r.cache.CacheEntry;
import c.a.r.cache.RouteEntry;
import app.core.data.request.connection.ConnectionRequest;
import c.a.r.stationtable.StationTableRequest;

import de.talnolor.data.Location;

public class ModelItem<T> extends ListItem {

    @NonNull
    public final CacheEntry<T> item;

    public ModelItem(@NonNull CacheEntry<T> item) {
        super(getViewType(item));
        this.item = item;
    }

    // view type depends on the kind of cached value
    private static <T> int getViewType(CacheEntry<T> item) {
        // RouteEntry is checked first, so a route holding a ConnectionRequest gets 3 rather than
        // 2, and any other route gets 5. Otherwise a Location is 0, a Connection 1, a
        // ConnectionRequest 2 and a StationTableRequest 4; any other value throws
        // IllegalArgumentException from the constructor.
        if (item instanceof RouteEntry) {
            if (item.getValue() instanceof ConnectionRequest) {
                return 3;
            }
            return 5;
        }
        if (item.getValue() instanceof Location) {
            return 0;
        } else if (item.getValue() instanceof Connection) {
            return 1;
        } else if (item.getValue() instanceof ConnectionRequest) {
            return 2;
        } else if (item.getValue() instanceof StationTableRequest) {
            return 4;
        }
        throw new IllegalArgumentException("No HistoryViewModel found for the given type: " + item.getClass().getName());
    }

    @Override
    public boolean isSameItem(@NonNull ListItem other) {
        // A match also needs equal favorite state, and a RouteEntry never matches, so routes
        // always count as changed.
        return super.isSameItem(other) &&
                //check if item favorite state was changed
                ((ModelItem<?>) other).item.isFavorite() == item.isFavorite() &&
                //always perform a new content check for routes
                !(item instanceof RouteEntry);
    }

    @Override
    public long getKey() {
        // The int hash of the entry key is widened to long, so different keys with equal hashes
        // give equal item keys.
        return item.getKey().hashCode();
    }

}
