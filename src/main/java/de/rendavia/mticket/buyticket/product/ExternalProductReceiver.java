package de.rendavia.mticket.buyticket.product;

import android.app.Activity;

/**
 * Receives products the shop hands to the app to sell (products configured with filter strings);
 * answers whether it took the product.
 */
public interface ExternalProductReceiver {

    boolean onProductSelected(Activity activity, String filterStrings, String filterValue);
}
