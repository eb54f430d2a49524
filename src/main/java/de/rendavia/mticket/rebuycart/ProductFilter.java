package de.rendavia.mticket.rebuycart;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import de.rendavia.mticket.model.favorites.ProductInfo;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;

import l.o.a.l_2;
import l.o.b.h_2;
import l.o.b.i_2;

// Matches tickets whose product identifier is not in the product list.
public final class ProductFilter extends i_2 implements l_2<BaseTicketMeta, Boolean>
{
    public final List<ProductInfo> productList;
    
    public ProductFilter(final List<ProductInfo> productList) {
        super(1);
        this.productList = productList;
    }
    
    @Override
    public final Boolean invoke(final BaseTicketMeta baseTicketMeta) {
        h_2.c(baseTicketMeta, "baseTicketMeta");
        final Iterable<ProductInfo> iterable = this.productList;
        h_2.b(iterable, "productList");
        final Iterable<ProductInfo> iterable2 = iterable;
        final Collection<Object> collection = new ArrayList<Object>(c.a.s0.l_2.B(iterable2, 10));
        for (final ProductInfo next : iterable2) {
            h_2.b(next, "it");
            collection.add(next.getIdentifier());
        }
        // "^ true" negates the result, so this returns true when the ticket's identifier is absent
        // from the list.
        return ((List)collection).contains(baseTicketMeta.getProductIdentifier()) ^ true;
    }
}
