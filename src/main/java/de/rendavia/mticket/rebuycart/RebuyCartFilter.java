/*
 * Stateless predicate shared through INSTANCE. RebuyCartUpdater uses it with removeAll, so only
 * tickets whose rebuy product is neither of external origin nor carries a validation date stay.
 */
package de.rendavia.mticket.rebuycart;

import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.ticket.BaseTicketMeta;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Matches tickets without a rebuy product or whose product is external or has a validation date.
public final class RebuyCartFilter extends Lambda<Boolean> implements Function1<BaseTicketMeta, Boolean>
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
        Intrinsics.checkNotNullParameter(baseTicketMeta, "it");
        final CartProduct rebuyCartProduct = baseTicketMeta.getRebuyCartProduct();
        // The null check comes first, so neither product call ever runs on a ticket without a
        // rebuy product.
        return rebuyCartProduct == null || rebuyCartProduct.isExternalOrigin() || rebuyCartProduct.hasValidationDate();
    }
}
