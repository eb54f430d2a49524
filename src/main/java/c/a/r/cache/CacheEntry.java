/*
 * Read-only view of one cached value with its key, favorite flag and timestamp.
 */
package c.a.r.cache;

import androidx.annotation.NonNull;

public interface CacheEntry<T> {
    @NonNull
    T getValue();

    boolean isFavorite();

    long getTimestamp();

    @NonNull
    String getKey();
}
