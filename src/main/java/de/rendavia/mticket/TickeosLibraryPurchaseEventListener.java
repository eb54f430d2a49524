package de.rendavia.mticket;

/**
 * Told when a purchase finishes or is broken off.
 */
public interface TickeosLibraryPurchaseEventListener {

    void onPurchaseFinished();

    void onPurchaseInterrupted();
}
