package de.rendavia.mticket;

/**
 * A relation (a fare path between places) the app asks the ticket shop to find a product for.
 */
public interface TICKeosMobileShopRelationData {

    String getTMSReference();

    String getTMSPath();

    String getTMSService();
}
