/*
 * Receives personal top-seller items once a background refresh finishes.
 */
package de.rendavia.mticket.buyticket.load;

import de.rendavia.mticket.model.favorites.PersonalTopSeller;

import java.util.List;

public interface ItemsCallback {
    void onItemsLoaded(List<PersonalTopSeller> items);
}
