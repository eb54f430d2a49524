package de.rendavia.mticket.model.favorites.list;

/**
 * One row of the product list: a category or a product.
 */
public interface ProductListItem {
}
