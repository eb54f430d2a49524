package app.core.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Location;

import java.util.Map;

/**
 * Collects the locations held by a value under their keys, and gives the value back with its
 * locations replaced by the ones found in such a map.
 */
public interface LocationResolver<T> {
    void putLocation(@NonNull T value, @NonNull Map<String, Location> map);

    /**
     * @return the value with its locations merged, the value itself when nothing matched, or
     * null when it is to be dropped
     */
    @Nullable
    T mergeLocation(@NonNull T value, Map<String, Location> map, boolean resolveSilently);
}
