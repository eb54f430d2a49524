/*
 * Read-and-update contract for a cache of values. It covers lookup by value, a live list and a
 * direct list of entries, adding values, and removal with a one-step undo through a selected
 * entry.
 */
package c.a.r.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import java.util.List;

public interface DataSource<T> {
    @Nullable
    CacheEntry<T> find(@Nullable T key);

    @NonNull
    LiveData<List<CacheEntry<T>>> liveEntries();

    void clearSelected();

    void addAll(@NonNull List<T> entries);

    @NonNull
    LiveData<CacheEntry<T>> selectedEntry();

    void remove(@Nullable T entry);

    void undoRemove();

    @NonNull
    List<CacheEntry<T>> entries();
}
