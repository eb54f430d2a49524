package de.rendavia.mticket.buyticket.load;

/**
 * TicketFlagTask tells here whether anonymous tickets are stored.
 */
public interface TicketFlagCallback {
    void onFlagLoaded(boolean hasAnonymous);
}
