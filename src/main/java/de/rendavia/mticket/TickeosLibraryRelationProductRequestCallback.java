package de.rendavia.mticket;

/**
 * Receives the product found for a relation, or the message why none could be loaded.
 */
public interface TickeosLibraryRelationProductRequestCallback {

    void onRelationProductLoaded(TICKeosMobileShopRelationData relationData, TICKeosMobileShopRelationProduct product);

    void onRelationProductDownloadFailed(TICKeosMobileShopRelationData relationData, CharSequence message);
}
