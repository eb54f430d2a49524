package de.rendavia.mticket;

/**
 * A product of the ticket shop named only by its identifier.
 */
public interface TICKeosMobileShopSimpleProductData {

    String getTMSIdentifier();
}
