package de.rendavia.mticket.storage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The library's in-memory store of the customer's session data (cart, entered fields, …).
 */
public final class StorageProvider {

    private static final StorageProvider INSTANCE = new StorageProvider();

    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static StorageProvider getInstance() {
        return INSTANCE;
    }

    public Map<String, Object> getValues() {
        return values;
    }
}
