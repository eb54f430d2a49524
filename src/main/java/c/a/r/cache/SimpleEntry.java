/*
 * Plain CacheEntry with a fixed key and value. Its timestamp and favorite flag are mutable fields
 * that creators set after construction; until then they are 0 and false.
 */
package c.a.r.cache;

import androidx.annotation.NonNull;

public class SimpleEntry<T> implements CacheEntry<T> {
    public final T value;
    public final String key;
    public long timestamp;
    public boolean favorite;

    /**
     * The key is not derived from the value. Callers pass it in, for example keyOf(value) in
     * AbstractCache.createEntry.
     */
    public SimpleEntry(String key, T value) {
        this.key = key;
        this.value = value;
    }

    @NonNull
    @Override
    public T getValue() {
        return value;
    }

    @Override
    public boolean isFavorite() {
        return favorite;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @NonNull
    @Override
    public String getKey() {
        return key;
    }
}
