package app.util;

import android.app.Activity;

/**
 * Told when the ticket shop hands a product to the app to sell (products configured with filter
 * strings); answers whether it took it.
 */
public interface ProductSelectionListener {

    boolean onProductSelected(Activity activity, String filterStrings, String filterValue);
}
