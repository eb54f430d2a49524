/*
 * Keeps an in-memory map of cache entries, keyed by the subclass's keyOf, mirrored into a
 * KeyValueStorage and published as an unmodifiable list through LiveData. The constructor calls
 * reload, which loads every stored key, drops unreadable entries, re-keys entries whose key no
 * longer matches, trims history and publishes. Mutations update entryMap before the matching
 * storage call. Removing a value posts it as the selected entry, so undoRemove can save it back
 * with its old favorite flag and timestamp. pruneMissing, trimHistory, saveEntry and
 * publishEntries are not synchronized themselves; here they are called only from synchronized
 * methods or the constructor.
 */
package c.a.r.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.core.util.LocationResolver;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"NullableProblems", "unchecked"})
public abstract class AbstractCache<T> implements DataSource<T> {
    // Current entries by key. updateEntries may briefly store null values here, and pruneMissing
    // removes them before publishing.
    public final Map<String, CacheEntry<T>> entryMap = new HashMap<>();
    public final KeyValueStorage<T> storage;
    public final MutableLiveData<List<CacheEntry<T>>> liveEntries;
    public final MutableLiveData<CacheEntry<T>> selectedEntry;
    // Limit on non-favorite entries kept by trimHistory. The default of -1 from settings turns
    // trimming off.
    public final int maxHistory;
    // Last snapshot built by publishEntries. entries returns this same list rather than a copy.
    public List<CacheEntry<T>> entryList;

    public AbstractCache(KeyValueStorage<T> storage) {
        this.storage = storage;
        this.liveEntries = createLiveData();
        this.selectedEntry = new MutableLiveData<>();

        maxHistory = MainConfig.instance.settings.getInt("MAX_HISTORY", -1);

        // reload runs inside the constructor, so subclass overrides of keyOf and isRemovable are
        // called before the subclass's own fields are initialised.
        reload();
    }

    @Nullable
    @Override
    public synchronized CacheEntry<T> find(@Nullable T key) {
        // A null key yields null without calling keyOf.
        return key != null ? entryMap.get(keyOf(key)) : null;
    }

    @NonNull
    @Override
    public LiveData<List<CacheEntry<T>>> liveEntries() {
        return liveEntries;
    }

    @Override
    public synchronized void clearSelected() {
        // postValue delivers asynchronously, so selectedEntry.getValue may still return the
        // previous entry right after this call.
        selectedEntry.postValue(null);
    }

    @Override
    public synchronized void addAll(@NonNull List<T> values) {
        // Counts new entries and also serves as their timestamp.
        long changed = 0;
        // Walks the list from its end, so later values get smaller timestamps: for new values [a,
        // b, c], c gets 0, b gets 1 and a gets 2. A value whose key is already cached is skipped,
        // keeps its entry and does not advance the counter.
        for (int i = values.size() - 1; i >= 0; i--) {
            T value = values.get(i);
            String key = keyOf(value);
            if (!entryMap.containsKey(key)) {
                SimpleEntry<T> entry = createEntry(value, null);
                entry.timestamp = changed;
                entryMap.put(entry.key, entry);
                storage.put(entry);
                changed++;
            }
        }

        // Publishes only when at least one value was new.
        if (changed > 0) {
            publishEntries();
        }
    }

    @NonNull
    @Override
    public LiveData<CacheEntry<T>> selectedEntry() {
        return selectedEntry;
    }

    @Override
    public synchronized void remove(@Nullable T value) {
        if (value == null) {
            return;
        }

        String key = keyOf(value);
        // Posts the entry being removed as the selection that undoRemove restores. It is null if
        // the key was not cached.
        selectedEntry.postValue(entryMap.get(key));
        entryMap.remove(key);
        publishEntries();

        storage.remove2(key);
    }

    @Override
    public synchronized void undoRemove() {
        CacheEntry<T> value = selectedEntry.getValue();
        if (value == null) {
            return;
        }

        String key = keyOf(value.getValue());
        // If the key was added again in the meantime, nothing is restored and the selection is
        // kept.
        if (entryMap.containsKey(key)) {
            return;
        }

        selectedEntry.postValue(null);

        // Saves the same entry object, so its original favorite flag and timestamp come back.
        saveEntry(value);
    }

    @NonNull
    @Override
    public synchronized List<CacheEntry<T>> entries() {
        return entryList;
    }

    @NonNull
    public abstract String keyOf(@NonNull final T value);

    public final void pruneMissing() {
        // Iterates over a copy of the keys because the loop removes and adds map keys.
        final String[] keys = new HashSet<>(entryMap.keySet()).toArray(new String[0]);
        for (String key : keys) {
            final CacheEntry<T> entry = entryMap.get(key);
            // Null values come from storage.get failing to read a key during reload, or from
            // updateEntries marking a dropped value.
            if (entry == null) {
                // Remove null entries.
                entryMap.remove(key);
                storage.remove2(key);
            } else if (!key.equals(keyOf(entry.getValue()))) {
                // The key was changed. Update the entry in both cache and storage.
                final SimpleEntry<T> updatedEntry = createEntry(entry.getValue(), entry);
                entryMap.put(updatedEntry.getKey(), updatedEntry);
                storage.put(updatedEntry);

                entryMap.remove(key);
                storage.remove2(key);
            }
        }
    }

    @NonNull
    public SimpleEntry<T> createEntry(@NonNull final T v, @Nullable final CacheEntry<T> old) {
        // Without an old entry, the result is not a favorite and has timestamp 0.
        SimpleEntry<T> entry = new SimpleEntry<>(keyOf(v), v);
        if (old != null) {
            entry.favorite = old.isFavorite();
            entry.timestamp = old.getTimestamp();
        }
        return entry;
    }

    @NonNull
    public synchronized Map<String, Location> collectLocations(@NonNull LocationResolver<T> resolver) {
        final Map<String, Location> locations = new HashMap<>();
        for (CacheEntry<T> element : entries()) {
            // Each value goes to the resolver, which puts its locations into the shared map.
            resolver.putLocation(element.getValue(), locations);

        }
        return locations;
    }

    public synchronized void updateEntries(@NonNull LocationResolver<T> resolver, @NonNull Map<String, Location> locationMap, boolean resolveSilently) {
        // Don't touch if no updates are happening.
        if (locationMap.size() == 0) {
            return;
        }

        for (CacheEntry<T> element : entries()) {
            // The result of mergeLocation picks one of three cases. Null drops the entry. The same
            // object leaves the entry untouched. A different object replaces the entry under the
            // old key and keeps its favorite flag and timestamp.
            T value = resolver.mergeLocation(element.getValue(), locationMap, resolveSilently);
            if (value == null) {
                // Marks the key for removal; pruneMissing below deletes it from both the map and
                // storage.
                entryMap.put(element.getKey(), null);
            } else if (value != element.getValue()) {
                SimpleEntry<T> entry = createEntry(value, element);
                entryMap.put(element.getKey(), entry);
                storage.put(entry);
            }
        }

        // Also moves replaced entries whose new value yields a different key.
        pruneMissing();

        publishEntries();
    }

    public final void trimHistory() {
        ArrayList<String> keys = new ArrayList<>(entryMap.keySet());

        for (String key : keys) {
            // The base isRemovable always returns false, so this pass removes entries only when a
            // subclass overrides it.
            if (isRemovable(entryMap.get(key))) {
                entryMap.remove(key);
                storage.remove2(key);
            }
        }

        // Keep only the first maxHistory non-favorite entries in comparator order.
        if (entryMap.size() > maxHistory && maxHistory != -1) {
            keys = new ArrayList<>(entryMap.keySet());
            LocationWrapper comparator = new LocationWrapper<>();
            Collections.sort(keys, (o1, o2) ->
                    comparator.compare(entryMap.get(o1), entryMap.get(o2)));

            // Counts the non-favorite entries kept so far; favorites are never removed here.
            // Example: with maxHistory 2 and sorted order [F (favorite), A, B, C], F, A and B stay
            // and C is removed.
            int favorites = 0;
            for (int i = 0; i < keys.size(); i++) {
                if (!entryMap.get(keys.get(i)).isFavorite()) {
                    if (favorites == maxHistory) {
                        entryMap.remove(keys.get(i));
                        storage.remove2(keys.get(i));
                    } else {
                        favorites++;
                    }
                }
            }
        }
    }

    // Hook for subclasses. The base implementation removes nothing in the first pass of
    // trimHistory.
    public boolean isRemovable(@NonNull final CacheEntry<T> value) {
        return false;
    }

    @NonNull
    public MutableLiveData<List<CacheEntry<T>>> createLiveData() {
        return new MutableLiveData<>();
    }

    public synchronized void setFavorite(@Nullable T value, boolean favorite) {
        if (value == null) {
            return;
        }

        CacheEntry<T> old = find(value);

        // Nothing changes, and the old timestamp is kept, when unfavoriting a value that is not
        // cached or when the flag is already set as requested.
        if (old == null && !favorite) {
            return;
        }

        if (old != null && favorite == old.isFavorite()) {
            return;
        }

        SimpleEntry<T> entry = createEntry(value, old);

        entry.favorite = favorite;
        // A real change stamps the current time in milliseconds, whereas addAll uses small
        // counters.
        entry.timestamp = System.currentTimeMillis();

        saveEntry(entry);
    }

    public synchronized void visit(@Nullable final T value) {
        if (value == null) {
            return;
        }

        // Creates the entry when the value is not cached; otherwise keeps its favorite flag and
        // only refreshes the timestamp.
        SimpleEntry<T> entry = createEntry(value, find(value));
        entry.timestamp = System.currentTimeMillis();

        saveEntry(entry);
    }

    public void saveEntry(@NonNull final CacheEntry<T> entry) {
        // Replaces any entry stored under the same key.
        entryMap.put(entry.getKey(), entry);

        publishEntries();

        // Storage is written after publishing, so observers are notified before the entry is
        // persisted.
        storage.put(entry);
    }

    /**
     * Removes every entry, from the cache and from its storage.
     */
    public synchronized void clear() {
        // Combines keys from the map and from storage, so stored keys that never loaded into the
        // map are removed too.
        HashSet<String> keys = new HashSet<>(entryMap.keySet());
        for (String key : storage.keys()) {
            keys.add(key);
        }
        entryMap.clear();
        for (String key : keys) {
            storage.remove2(key);
        }
        publishEntries();
    }

    public synchronized void reload() {
        entryMap.clear();

        for (String key : storage.keys()) {
            // storage.get may return null for unreadable data; pruneMissing then drops such keys
            // from storage as well.
            entryMap.put(key, storage.get(key));
        }

        pruneMissing();

        // trimHistory runs only here, so the history limit is applied on load, not after each
        // visit or favorite change.
        trimHistory();

        publishEntries();
    }

    public final void publishEntries() {
        // The snapshot follows HashMap iteration order, not any sort. Ordering is left to views
        // such as FilteredDataSource.
        entryList = Collections.unmodifiableList(new ArrayList<>(entryMap.values()));
        liveEntries.postValue(entryList);
    }
}
