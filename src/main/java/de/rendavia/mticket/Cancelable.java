package de.rendavia.mticket;

/**
 * Something running that its starter can stop.
 */
public interface Cancelable {

    void cancel();
}
