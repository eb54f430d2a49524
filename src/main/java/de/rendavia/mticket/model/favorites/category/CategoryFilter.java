package de.rendavia.mticket.model.favorites.category;

import de.rendavia.mticket.model.favorites.Identifier;
import de.rendavia.mticket.model.favorites.ProductInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches and filters the categories of the stored categories tree (lists as
 * {@link de.rendavia.mticket.request.categories.CategoriesTree#getCategories()} gives them).
 */
public final class CategoryFilter {

    private CategoryFilter() {
    }

    /** The categories that list at least one product. */
    public static List<Category> filter(List<Category> categories) {
        final List<Category> result = new ArrayList<>();
        if (categories == null) {
            return result;
        }
        for (Category category : categories) {
            if (!category.getProducts().isEmpty()) {
                result.add(category);
            }
        }
        return result;
    }

    /** The categories that list the given product. */
    public static List<Category> filter(List<Category> categories, ProductInfo productInfo) {
        final List<Category> result = new ArrayList<>();
        if (categories == null || productInfo == null) {
            return result;
        }
        for (Category category : categories) {
            if (category.getProducts().contains(productInfo.getIdentifier())) {
                result.add(category);
            }
        }
        return result;
    }

    /** The first category (searched depth first) with the given identifier, or null. */
    public static Category findCategory(List<Category> categories, CategoryIdentifierModel identifier) {
        if (categories == null) {
            return null;
        }
        for (Category category : categories) {
            if (identifier.equals(category.getIdentifierModel())) {
                return category;
            }
            final Category found = findCategory(category.getCategories(), identifier);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether any of the categories lists the given product. */
    public static boolean containsCategory(List<Category> categories, Identifier product) {
        if (categories == null) {
            return false;
        }
        for (Category category : categories) {
            if (category.getProducts().contains(product)) {
                return true;
            }
        }
        return false;
    }

    /** The categories (searched depth first) with the given identifier. */
    public static List<Category> filterByIdentifier(List<Category> categories, CategoryIdentifierModel identifier) {
        final List<Category> result = new ArrayList<>();
        if (categories == null) {
            return result;
        }
        for (Category category : categories) {
            if (identifier.equals(category.getIdentifierModel())) {
                result.add(category);
            }
            result.addAll(filterByIdentifier(category.getCategories(), identifier));
        }
        return result;
    }

    /** The products the categories list, each once, in order. */
    public static List<Identifier> getProductIdentifiers(List<Category> categories) {
        final List<Identifier> result = new ArrayList<>();
        if (categories == null) {
            return result;
        }
        for (Category category : categories) {
            for (Identifier product : category.getProducts()) {
                if (!result.contains(product)) {
                    result.add(product);
                }
            }
        }
        return result;
    }
}
