package app.storage;

/**
 * Serializer for stored values, made by StorageFactory.createSerializer.
 */
public interface StorageSerializer {
}
