package app.core.ui.common;

/**
 * Receives a result made of two values, in the order they were chosen.
 */
public interface PairCallback {

    void onResult(Object first, Object second);
}
