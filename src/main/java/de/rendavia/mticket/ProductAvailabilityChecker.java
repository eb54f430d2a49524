package de.rendavia.mticket;

import android.content.Context;


/**
 * Whether a product handed in by the host app can be bought now: it must be in the synced
 * catalogue of the active backend, sellable and within its sale period.
 */
public final class ProductAvailabilityChecker {

    public final Context context;
    public final TickeosLibraryProduct product;

    public ProductAvailabilityChecker(Context context, TickeosLibraryProduct product) {
        this.context = context;
        this.product = product;
    }

    public boolean isAvailable() {
        if (product == null || product.getProductId() == null) {
            return false;
        }
        return new SimpleProductAvailabilityChecker(context, product.getProductId()).isAvailable();
    }
}
