package de.rendavia.mticket.rebuycart;

import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;

import l.o.a.l_2;
import l.o.b.h_2;
import l.o.b.i_2;

// Matches tickets without a rebuy product or whose product is external or has a validation date.
public final class RebuyCartFilter extends i_2 implements l_2<BaseTicketMeta, Boolean>
{
    public static final RebuyCartFilter INSTANCE;
    
    static {
        INSTANCE = new RebuyCartFilter();
    }
    
    public RebuyCartFilter() {
        super(1);
    }
    
    @Override
    public final Boolean invoke(final BaseTicketMeta baseTicketMeta) {
        h_2.c(baseTicketMeta, "it");
        final CartProduct rebuyCartProduct = baseTicketMeta.getRebuyCartProduct();
        // The null check must come first, because the other two calls dereference the product.
        return rebuyCartProduct == null || rebuyCartProduct.isExternalOrigin() || rebuyCartProduct.hasValidationDate();
    }
}
