package de.rendavia.mticket.model.favorites.list;

import de.rendavia.mticket.model.favorites.Identifier;
import de.rendavia.mticket.model.favorites.ProductInfo;
import de.rendavia.mticket.model.favorites.category.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and filters the rows of the product list.
 */
public final class CategoryFilter {

    private CategoryFilter() {
    }

    /** The rows of a category: its sub-categories, then its products. */
    public static List<ProductListItem> itemsOf(Category category) {
        final List<ProductListItem> items = new ArrayList<>();
        for (Category child : category.getCategories()) {
            items.add(new CategoryItem(child));
        }
        for (Identifier product : category.getProducts()) {
            items.add(new ProductSummary(product));
        }
        return items;
    }

    /** The identifiers of the product rows. */
    public static List<Identifier> collectIdentifiers(List<ProductListItem> items) {
        final List<Identifier> identifiers = new ArrayList<>();
        for (ProductListItem item : items) {
            if (item instanceof ProductSummary) {
                identifiers.add(((ProductSummary) item).getIdentifier());
            }
        }
        return identifiers;
    }

    /** Gives each product row the stored product of its identifier, if there is one. */
    public static List<ProductListItem> applyLabels(List<ProductListItem> items, List<ProductInfo> products) {
        for (ProductListItem item : items) {
            if (item instanceof ProductSummary) {
                final ProductSummary summary = (ProductSummary) item;
                for (ProductInfo product : products) {
                    if (summary.getIdentifier() != null && summary.getIdentifier().equals(product.getIdentifier())) {
                        summary.setProductInfo(product);
                        break;
                    }
                }
            }
        }
        return items;
    }

    /**
     * The rows that can be shown now: all categories, and the products that are stored, sellable
     * and within their sale period at the given time.
     */
    public static List<ProductListItem> filterAvailable(List<ProductListItem> items, long now) {
        final List<ProductListItem> available = new ArrayList<>();
        for (ProductListItem item : items) {
            if (item instanceof ProductSummary) {
                final ProductInfo product = ((ProductSummary) item).getProductInfo();
                if (product == null || !product.isSellable()
                        || (product.getSaleDateFrom() != null && product.getSaleDateFrom().getTime() > now)
                        || (product.getSaleDateTo() != null && product.getSaleDateTo().getTime() < now)) {
                    continue;
                }
            }
            available.add(item);
        }
        return available;
    }
}
