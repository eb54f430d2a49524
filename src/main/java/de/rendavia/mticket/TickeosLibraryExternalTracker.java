package de.rendavia.mticket;

import de.rendavia.mticket.tracking.ShopTracker;

/**
 * A shop tracker the host app supplies for a backend (TickeosLibrary.setExternalTracker).
 * Placeholder for the tickets developer.
 */
public abstract class TickeosLibraryExternalTracker extends ShopTracker {

    public TickeosLibraryExternalTracker() {
        super("external");
    }
}
