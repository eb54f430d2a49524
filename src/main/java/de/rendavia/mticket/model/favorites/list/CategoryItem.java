package de.rendavia.mticket.model.favorites.list;

import de.rendavia.mticket.model.favorites.category.Category;

/**
 * A category row of the product list; a tap opens the category.
 */
public final class CategoryItem implements ProductListItem {

    public final Category category;

    public CategoryItem(Category category) {
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }
}
