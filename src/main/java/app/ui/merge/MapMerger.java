package app.ui.merge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Three-way merge of keyed values. A value changed (added, edited or removed) on one side only,
 * measured against the base, takes that side's state. Where both sides changed it differently,
 * the mode decides; without a base (first sync) every difference is such a conflict, and
 * preferRemote decides it.
 */
public class MapMerger<K, V> {

    public final EqualityChecker checker;

    public MapMerger(@NonNull EqualityChecker checker) {
        this.checker = checker;
    }

    @NonNull
    public Map<K, V> merge(@NonNull Map<K, V> remote, @NonNull Map<K, V> local, @Nullable Map<K, V> base, boolean preferRemote, @Nullable MergeMode mode) {
        boolean takeRemote = base == null || mode == null ? preferRemote : mode == MergeMode.TAKE_THEIRS;
        Set<K> keys = new HashSet<>(remote.keySet());
        keys.addAll(local.keySet());
        if (base != null) {
            keys.addAll(base.keySet());
        }
        Map<K, V> merged = new HashMap<>();
        for (K key : keys) {
            V remoteValue = remote.get(key);
            V localValue = local.get(key);
            V result;
            if (same(remoteValue, localValue)) {
                result = localValue;
            } else if (base != null && same(localValue, base.get(key))) {
                result = remoteValue;
            } else if (base != null && same(remoteValue, base.get(key))) {
                result = localValue;
            } else {
                result = takeRemote ? remoteValue : localValue;
            }
            if (result != null) {
                merged.put(key, result);
            }
        }
        return merged;
    }

    public boolean areEqual(@NonNull Map<K, V> a, @NonNull Map<K, V> b) {
        if (!a.keySet().equals(b.keySet())) {
            return false;
        }
        for (K key : a.keySet()) {
            if (!same(a.get(key), b.get(key))) {
                return false;
            }
        }
        return true;
    }

    public final boolean same(@Nullable V a, @Nullable V b) {
        if (a == null || b == null) {
            return a == b;
        }
        return checker.areEqual(a, b);
    }
}
