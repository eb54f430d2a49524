/*
 * Reacts to changes in the available-products value by showing the overview product filter only
 * when that value is positive, and passing it on with the filter state's labels.
 */
package app.wellalin;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

public class AvailableProductsObserver implements Observer<Integer> {

    public final StationTableFragment fragment;

    public AvailableProductsObserver(StationTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Integer availableProducts) {
        // Null is treated as 0, which hides the filter.
        if (availableProducts == null) {
            availableProducts = 0;
        }
        fragment.overviewOptions.setProductFilterVisibilty(availableProducts > 0);
        fragment.overviewOptions.setAvailableProducts(availableProducts, fragment.viewModel.productState.labelArrayRes);
    }
}
