/*
 * Wraps another DataSource and exposes only the entries that pass an optional predicate, sorted by
 * an optional comparator. The direct list is recomputed from the source on each call. The live
 * list is derived from the source's LiveData through Transformations.map, so it refreshes whenever
 * the source publishes. Write and selection calls go straight to the source. find returns the
 * source's entry only when the filter accepts it.
 */
package c.a.r.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FilteredDataSource<T> implements DataSource<T> {

    public interface Predicate<T> {
        boolean test(@NonNull CacheEntry<T> cacheEntry);
    }

    @NonNull
    public final DataSource<T> source;
    @Nullable
    public final Predicate<T> filter;
    @Nullable
    public final Comparator<CacheEntry<T>> comparator;
    public final LiveData<List<CacheEntry<T>>> liveEntries;

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public FilteredDataSource(@NonNull final DataSource<T> source, @Nullable final Predicate<T> filter) {
        // The two-argument constructor always sorts with LocationWrapper.
        this(source, filter, new LocationWrapper<>());
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE)
    public FilteredDataSource(@NonNull final DataSource<T> source, @Nullable final Predicate<T> filter, @Nullable final Comparator<CacheEntry<T>> comparator) {
        this.source = source;
        this.filter = filter;
        this.comparator = comparator;

        // filterAndSort runs on each new source list, so observers receive a filtered, sorted
        // copy.
        liveEntries = Transformations.map(source.liveEntries(), this::filterAndSort);
    }

    @Nullable
    @Override
    public CacheEntry<T> find(@Nullable final T value) {
        final CacheEntry<T> entry = source.find(value);
        // With no filter, the source's result, including null, is passed through unchanged.
        if (filter != null && (entry == null || !filter.test(entry))) {
            return null;
        }
        return entry;
    }

    @NonNull
    @Override
    public LiveData<List<CacheEntry<T>>> liveEntries() {
        return liveEntries;
    }

    @Override
    public void clearSelected() {
        source.clearSelected();
    }

    @Override
    public void addAll(@NonNull final List<T> values) {
        source.addAll(values);
    }

    @NonNull
    @Override
    public LiveData<CacheEntry<T>> selectedEntry() {
        return source.selectedEntry();
    }

    @Override
    public void remove(@Nullable final T value) {
        source.remove(value);
    }

    @Override
    public void undoRemove() {
        source.undoRemove();
    }

    @NonNull
    @Override
    public List<CacheEntry<T>> entries() {
        final List<CacheEntry<T>> entries = source.entries();
        // A null source list yields an empty list.
        if (entries == null) {
            return Collections.emptyList();
        }

        // Without a filter, every entry is copied, so sorting never reorders the source's list.
        List<CacheEntry<T>> newEntries = filter == null ? new ArrayList<>(entries) : new ArrayList<>();

        if (filter != null) {
            for (CacheEntry<T> entry : entries) {
                if (filter.test(entry)) {
                    newEntries.add(entry);
                }
            }
        }

        if (comparator != null) {
            Collections.sort(newEntries, comparator);
        }

        // Each call returns a new unmodifiable list.
        return Collections.unmodifiableList(newEntries);
    }

    /**
     * Applies the same filtering and sorting as entries to each list that the source's LiveData
     * emits.
     */
    public final List<CacheEntry<T>> filterAndSort(@Nullable final List<CacheEntry<T>> entries) {
        if (entries == null) {
            return Collections.emptyList();
        }

        List<CacheEntry<T>> newEntries = filter == null ? new ArrayList<>(entries) : new ArrayList<>();

        if (filter != null) {
            for (CacheEntry<T> entry : entries) {
                if (filter.test(entry)) {
                    newEntries.add(entry);
                }
            }
        }

        if (comparator != null) {
            Collections.sort(newEntries, comparator);
        }

        return Collections.unmodifiableList(newEntries);
    }
}
