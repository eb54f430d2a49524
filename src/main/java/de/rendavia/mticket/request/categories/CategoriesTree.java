package de.rendavia.mticket.request.categories;

import de.rendavia.mticket.model.favorites.category.Category;
import de.rendavia.mticket.model.favorites.list.CategoryItem;
import de.rendavia.mticket.model.favorites.list.ProductListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's categories tree as the product sync stores it (pref CATEGORIES_TREE).
 */
public final class CategoriesTree {

    public List<Category> categories = new ArrayList<>();

    /** Every category of the tree, each followed by its sub-categories (depth first). */
    public List<Category> getCategories() {
        final List<Category> flat = new ArrayList<>();
        collect(categories, flat);
        return flat;
    }

    private static void collect(List<Category> level, List<Category> into) {
        if (level == null) {
            return;
        }
        for (Category category : level) {
            into.add(category);
            collect(category.getCategories(), into);
        }
    }

    /** The rows of the product list's first level: one per top-level category. */
    public List<ProductListItem> getItems() {
        final List<ProductListItem> items = new ArrayList<>();
        if (categories != null) {
            for (Category category : categories) {
                items.add(new CategoryItem(category));
            }
        }
        return items;
    }
}
