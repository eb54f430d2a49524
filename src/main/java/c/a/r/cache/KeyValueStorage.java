/*
 * Persistent key-to-entry store behind AbstractCache. It lists keys, reads an entry (null when
 * unreadable), removes by key and writes entries.
 */
package c.a.r.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface KeyValueStorage<T> {
    Iterable<String> keys();

    @Nullable
    CacheEntry<T> get(@NonNull String key);

    void remove2(@NonNull String key);

    void put(@NonNull CacheEntry<T> entry);
}
