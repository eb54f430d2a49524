package app.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A named key/value store of strings and raw bytes.
 */
public interface PreferenceStore {

    void putString(String key, String value);

    String getString(String key);

    void remove(String key);

    boolean contains(String key);

    int size();

    void putBytes(String key, byte[] value);

    @Nullable
    byte[] getBytes(@NonNull String key);

    Iterable<String> keys();
}
