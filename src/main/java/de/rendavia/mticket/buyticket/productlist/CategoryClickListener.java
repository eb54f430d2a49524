package de.rendavia.mticket.buyticket.productlist;

import de.rendavia.mticket.model.favorites.category.Category;

/**
 * Told when a category row of the product list is tapped, or (with no category) when a product
 * row is tapped and the product is about to open.
 */
public interface CategoryClickListener {
    void onCategoryClicked(Category category, boolean productSelected);
}
