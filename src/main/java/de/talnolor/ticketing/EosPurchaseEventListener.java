package de.talnolor.ticketing;

/**
 * Told when a purchase in the ticket shop ends (TicketEosConnector.addPurchaseEventListener).
 */
public interface EosPurchaseEventListener {
    void onPurchaseFinished();

    void onPurchaseInterrupted();
}
