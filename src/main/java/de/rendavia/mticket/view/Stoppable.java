package de.rendavia.mticket.view;

/** A view that runs work of its own (sensors, timers) until it is stopped. */
public interface Stoppable {

    void stop();
}
