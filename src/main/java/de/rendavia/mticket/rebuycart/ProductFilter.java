/*
 * Predicate over tickets that RebuyCartUpdater passes to CollectionsKt.removeAll. The list it
 * holds is the ProductInfo list left after date and category filtering.
 */
package de.rendavia.mticket.rebuycart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import de.rendavia.mticket.model.favorites.ProductInfo;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Matches tickets whose product identifier is not in the product list.
public final class ProductFilter extends Lambda<Boolean> implements Function1<BaseTicketMeta, Boolean>
{
    public final List<ProductInfo> productList;
    
    public ProductFilter(final List<ProductInfo> productList) {
        super(1);
        this.productList = productList;
    }
    
    @Override
    public final Boolean invoke(final BaseTicketMeta baseTicketMeta) {
        Intrinsics.checkNotNullParameter(baseTicketMeta, "baseTicketMeta");
        final Iterable<ProductInfo> iterable = this.productList;
        Intrinsics.checkNotNullExpressionValue(iterable, "productList");
        final Iterable<ProductInfo> iterable2 = iterable;
        // The identifier list is rebuilt from productList on every call, so each ticket costs one
        // pass over all products.
        final Collection<Object> collection = new ArrayList<Object>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable2, 10));
        for (final ProductInfo next : iterable2) {
            Intrinsics.checkNotNullExpressionValue(next, "it");
            collection.add(next.getIdentifier());
        }
        // XOR with true negates contains: a ticket with product X returns false and is kept when
        // some ProductInfo has identifier X, otherwise true and removed.
        return ((List)collection).contains(baseTicketMeta.getProductIdentifier()) ^ true;
    }
}
