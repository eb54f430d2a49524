package de.rendavia.mticket.buyticket.productlist;

import de.rendavia.mticket.model.favorites.list.ProductListItem;

/** Told when a row of the product list (a category or a product) is tapped. */
public interface ItemClickListener {

    void onItemClicked(ProductListItem item);
}
