package app.ui.live;

/**
 * Generalized interface for event sources.
 */
public interface EventSource<T> {

}
