package de.rendavia.mticket.model.favorites.ownedcredits;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Receives the customer's owned credits loaded by {@link LoadOwnedCreditsTask}.
 */
public interface OwnedCreditsCallback {
    void updateOwnedCredits(@NonNull List<OwnedCredit> ownedCredits);
}
