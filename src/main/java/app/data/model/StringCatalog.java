package app.data.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * An index of strings by key.
 *
 */
public interface StringCatalog
{
    int getVersion();

    /**
     * @return A list of all keys.
     */
    @NonNull List<String> getKeys();

    /**
     * @param key The primary key to lookup the item.
     * @return The string matching the key or null if none could be found.
     */
    @Nullable String getString(@NonNull String key);

    /**
     * @param key The boundary key to lookup the alternate item.
     * @return The string matching the key or null if none could be found.
     */
    @Nullable String getAlternate(@NonNull String key);

    /**
     * @param key The fallback key to lookup the item.
     * @return The string matching the key or null if none could be found.
     */
    @Nullable
    String getFallback(String key);

    /**
     * Entries under the given boundary key; the list itself is never null.
     */
    @NonNull List<StringEntry> getEntries(@NonNull String boundary);
}
