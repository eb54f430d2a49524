package app.location;

import android.location.Location;

import app.data.model.FareLocation;
import app.journey.model.FareEntityLocation;

import de.rendavia.mticket.TICKeosMobileShopLocation;

/**
 * Exposes a FareLocation to the shop library. Every getter casts to FareEntityLocation, so any
 * other FareLocation type throws ClassCastException.
 */
public class TmsLocationAdapter implements TICKeosMobileShopLocation {

    public FareLocation location;

    public TmsLocationAdapter(FareLocation location) {
        this.location = location;
    }

    @Override
    public Location getTMSGeoLocation() {
        if (location == null) {
            return null;
        }

        // only fare entity locations are expected here; no coordinates are provided
        FareEntityLocation fareLocation = (FareEntityLocation) location;

        return null;
    }

    @Override
    public String getTMSIdentifier() {
        // The identifier is the first entry of the entity's ID list. A null location gives null.
        return location != null ? ((FareEntityLocation) location).entity.getID().get(0) : null;
    }

    @Override
    public String getTMSName() {
        // The name is the first ON entry. It is null when the list is missing or empty.
        return location != null && ((FareEntityLocation) location).entity.getON() != null && !((FareEntityLocation) location).entity.getON().isEmpty() ? ((FareEntityLocation) location).entity.getON().get(0) : null;
    }

    @Override
    public String getTMSRegion() {
        // The region is the second ON entry, so the list needs at least two entries.
        return location != null && ((FareEntityLocation) location).entity.getON() != null && ((FareEntityLocation) location).entity.getON().size() >= 2 ? ((FareEntityLocation) location).entity.getON().get(1) : null;
    }

    @Override
    public int getTMSType() {
        if (location == null) {
            return 0;
        }

        // only fare entity locations are expected here
        FareEntityLocation fareLocation = (FareEntityLocation) location;

        // The type is always 0. The cast above only checks the subtype.
        return 0;
    }

}
