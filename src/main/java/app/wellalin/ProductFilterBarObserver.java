/*
 * Keeps the product filter bar in step with the available-products value: the bar is shown only
 * when the value is positive, and it receives the value along with the filter state's label array.
 */
package app.wellalin;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.connection.display.ViewUtils;

import de.talnolor.ui.view.ProductFilterBar;

public class ProductFilterBarObserver implements Observer<Integer> {

    public final StationTableFragment fragment;
    public final ProductFilterBar filterBar;

    public ProductFilterBarObserver(StationTableFragment fragment, ProductFilterBar filterBar) {
        this.fragment = fragment;
        this.filterBar = filterBar;
    }

    @Override
    public void onChanged(@Nullable Integer availableProducts) {
        // Null becomes 0, which hides the bar with GONE.
        if (availableProducts == null) {
            availableProducts = 0;
        }
        ViewUtils.setVisibilityOrDefault(filterBar, availableProducts > 0, View.GONE);
        filterBar.setAvailableProducts(availableProducts, fragment.viewModel.productState.labelArrayRes);
    }
}
