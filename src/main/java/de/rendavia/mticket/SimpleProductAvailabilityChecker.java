package de.rendavia.mticket;

import android.content.Context;

import de.rendavia.mticket.common.TimeUtils;
import de.rendavia.mticket.model.favorites.Identifier;
import de.rendavia.mticket.model.favorites.ProductInfo;
import de.rendavia.mticket.storage.product.OptionLabelResolver;

/**
 * Whether the shop product of a given identifier can be bought now: it must be in the synced
 * catalogue of the active backend, sellable and within its sale period.
 */
public final class SimpleProductAvailabilityChecker {

    public final Context context;
    public final String identifier;

    public SimpleProductAvailabilityChecker(Context context, String identifier) {
        this.context = context;
        this.identifier = identifier;
    }

    public boolean isAvailable() {
        if (identifier == null) {
            return false;
        }
        final ProductInfo info = OptionLabelResolver.resolve(context, new Identifier(identifier, "tickeos"));
        if (info == null || !info.isSellable()) {
            return false;
        }
        final long now = TimeUtils.getCurrentTimeMillis();
        if (info.getSaleDateFrom() != null && info.getSaleDateFrom().getTime() > now) {
            return false;
        }
        return info.getSaleDateTo() == null || info.getSaleDateTo().getTime() >= now;
    }
}
