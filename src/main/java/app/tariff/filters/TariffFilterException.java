package app.tariff.filters;

/**
 * Thrown when the tariff filter configuration cannot be loaded.
 */
public class TariffFilterException extends RuntimeException {

    public TariffFilterException(String message, Throwable cause) {
        super(message, cause);
    }
}
