package de.rendavia.mticket;

import android.location.Location;

/**
 * A place as the app hands it to the ticket shop: identifier, name, region, kind and position.
 */
public interface TICKeosMobileShopLocation {

    Location getTMSGeoLocation();

    String getTMSIdentifier();

    String getTMSName();

    String getTMSRegion();

    int getTMSType();
}
