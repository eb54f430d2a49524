/*
 * Clears the given store's map in place, so every holder of that StorageProvider sees it empty.
 */
package de.rendavia.mticket.storage;

/**
 * Empties a {@link StorageProvider}.
 */
public final class StorageCleaner {

    private final StorageProvider provider;

    private StorageCleaner(StorageProvider provider) {
        this.provider = provider;
    }

    public static StorageCleaner of(StorageProvider provider) {
        return new StorageCleaner(provider);
    }

    public void clear() {
        provider.getValues().clear();
    }
}
