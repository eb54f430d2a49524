package de.talnolor.ticketing;

/**
 * Told when a purchase in the ticket shop finishes or is broken off.
 */
public interface EosPurchaseEventListener {

    void onPurchaseFinished();

    void onPurchaseInterrupted();
}
