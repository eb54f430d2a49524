package app.legacy.rms.store;

/**
 * Thrown when a record store cannot be read or written.
 */
public class RecordStoreException extends Exception {

    public RecordStoreException(String message, Throwable cause) {

        super(message, cause);
    }
}
