package app.map;

/**
 * Thrown when no map configuration exists for the requested key.
 */
public class MissingMapException extends RuntimeException {
    public MissingMapException(String mapKey) {
        super("No map configuration for " + mapKey);
    }
}
