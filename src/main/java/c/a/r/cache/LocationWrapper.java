package c.a.r.cache;

import java.util.Comparator;

/**
 * Default order of history entries: favourites first, then the most recent timestamp first.
 */
public class LocationWrapper<T> implements Comparator<CacheEntry<T>> {

    @Override
    public int compare(CacheEntry<T> a, CacheEntry<T> b) {
        if (a.isFavorite() != b.isFavorite()) {
            return a.isFavorite() ? -1 : 1;
        }
        return Long.compare(b.getTimestamp(), a.getTimestamp());
    }
}
