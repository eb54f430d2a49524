/*
 * Passes each new selected-products value to the product filter bar, so the bar's selection
 * matches the filter state.
 */
package app.wellalin;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import de.talnolor.ui.view.ProductFilterBar;

public class SelectedProductsObserver implements Observer<Integer> {

    public final StationTableFragment fragment;
    public final ProductFilterBar filterBar;

    public SelectedProductsObserver(StationTableFragment fragment, ProductFilterBar filterBar) {
        this.fragment = fragment;
        this.filterBar = filterBar;
    }

    @Override
    public void onChanged(@Nullable Integer selectedProducts) {
        // Null is passed to the bar as 0.
        if (selectedProducts == null) {
            selectedProducts = 0;
        }
        filterBar.setSelectedProducts(selectedProducts);
    }
}
