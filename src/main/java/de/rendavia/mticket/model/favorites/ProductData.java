package de.rendavia.mticket.model.favorites;

/**
 * The shop's answer to a relation query: the product that fits the relation.
 */
public final class ProductData {

    public String product_id;

    public String getProductId() {
        return product_id;
    }
}
