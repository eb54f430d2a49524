package app.connection.display;

/**
 * A list row that shows one item of type T.
 */
public interface ViewHolderBinder<T> {
    void bind(T item);
}
