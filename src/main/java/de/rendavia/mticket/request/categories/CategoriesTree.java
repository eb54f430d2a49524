package de.rendavia.mticket.request.categories;

import de.rendavia.mticket.model.favorites.category.Category;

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
}
