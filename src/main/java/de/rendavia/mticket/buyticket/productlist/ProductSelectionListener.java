/*
 * Receives the product a user picked from the product list.
 */
package de.rendavia.mticket.buyticket.productlist;

import de.rendavia.mticket.model.favorites.list.ProductSummary;

public interface ProductSelectionListener {
    void onProductSelected(ProductSummary productSummary);
}
