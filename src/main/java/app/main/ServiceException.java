/*
 * Checked exception pairing a numeric error code with its message, both kept as public fields.
 */
package app.main;

public final class ServiceException extends Exception {
    public ServiceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.message = message;
    }

    public String message;
    public int errorCode;
}
