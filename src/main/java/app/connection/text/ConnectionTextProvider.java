package app.connection.text;

/**
 * Gives the texts of a connection's rows (times, delays, cancel style). Items keep the provider
 * they were built with; the holders showing them use the provider's own type.
 */
public interface ConnectionTextProvider {
}
