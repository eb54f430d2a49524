package app.util;

import android.app.Activity;

import java.util.List;

/**
 * Told when the ticket shop hands a product to the app to sell (products configured with filter
 * strings); answers whether it took it.
 */
public interface ProductSelectionListener {

    boolean onProductSelected(Activity activity, List<String> filterStrings, String filterValue);
}
