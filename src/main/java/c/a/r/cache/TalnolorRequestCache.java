/*
 * Request cache whose storage is a RelationCache, so entries keep route and relation data next to
 * the request. find narrows the result to RouteEntry, and createEntry stores a copy of the
 * request.
 */
package c.a.r.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.request.task.ConnectionListItem;

/**
 * Cache for all request.
 */
public class TalnolorRequestCache extends TalnolorRequestCacheBase {

    /**
     * Create basic cache.
     */
    public TalnolorRequestCache() {
        super(new RelationCache());
    }

    /**
     * Find cache entry for given request.
     *
     * @param key request key
     * @return entry for request or null
     */
    @Nullable
    @Override
    public synchronized RouteEntry find(@Nullable ConnectionListItem key) {
        return (RouteEntry) super.find(key);
    }

    @NonNull
    @Override
    public TypedEntry<ConnectionListItem> createEntry(@NonNull ConnectionListItem connectionListItem, @Nullable CacheEntry<ConnectionListItem> oldEntry) {
        // The key comes from the copy made by copyParams, not from the caller's object; an older
        // TypedEntry passes on its route, time, timestamp and favorite flag.
        connectionListItem = copyParams(connectionListItem);
        TypedEntry<ConnectionListItem> entry = new TypedEntry<>(keyOf(connectionListItem), connectionListItem);
        if (oldEntry instanceof TypedEntry<?>) {
            TypedEntry values = (TypedEntry<?>) oldEntry;
            entry.setRoute(values.routeInfo);
            entry.setTime(values.timeInfo);
            entry.timestamp = oldEntry.getTimestamp();
            entry.favorite = oldEntry.isFavorite();
        }
        return entry;
    }

}
