package de.rendavia.mticket;

/**
 * Names a product category of the ticket shop by its type and identifier.
 */
public interface TICKeosCategoryIdentifier {

    String getType();

    String getIdentifier();
}
