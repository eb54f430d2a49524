package app.data.model;

/**
 * A place of a fare (start, destination or via of a ticket product).
 */
public interface FareLocation {
}
