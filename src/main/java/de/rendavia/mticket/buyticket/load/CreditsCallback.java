package de.rendavia.mticket.buyticket.load;

import de.rendavia.mticket.model.credit.Attribution;

import java.util.List;

/**
 * Receives the customer's stored credits loaded by {@link LoadCreditsTask}.
 */
public interface CreditsCallback {
    void onCreditsLoaded(List<Attribution> credits);
}
