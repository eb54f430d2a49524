/*
 * Predicate over resolved products, used by RebuyCartUpdater with removeAll so that only products
 * buyable at the given instant and present in the stored category tree remain.
 */
package de.rendavia.mticket.rebuycart;

import java.util.List;

import de.rendavia.mticket.model.favorites.ProductInfo;
import de.rendavia.mticket.model.favorites.category.Category;
import de.rendavia.mticket.model.favorites.category.CategoryFilter;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Matches products outside their sale period, products that are not both sellable and bookable,
// and products not found in the category tree.
public final class RebuyDateFilter extends Lambda<Boolean> implements Function1<ProductInfo, Boolean>
{
    /**
     * Compared with getTime of the sale dates, so it must be on the same millisecond scale.
     */
    public final long now;
    public final List<Category> categories;
    
    public RebuyDateFilter(final long now, final List<Category> categories) {
        super(1);
        this.now = now;
        this.categories = categories;
    }
    
    @Override
    public final Boolean invoke(final ProductInfo productInfo) {
        // Both bounds are strict, so a product whose sale window starts or ends exactly at now is
        // kept. A missing start or end date leaves that side open, and a null product is always
        // removed.
        final boolean b2 = productInfo == null || (productInfo.getSaleDateFrom() != null && productInfo.getSaleDateFrom().getTime() > this.now) || (productInfo.getSaleDateTo() != null && productInfo.getSaleDateTo().getTime() < this.now) || !(productInfo.isSellable() && productInfo.isBookable()) || !CategoryFilter.containsCategory(this.categories, productInfo.getIdentifier());
        if (b2) {
            return true;
        }
        return false;
    }
}
