/*
 * Reflects the selected-products value in the overview options and swaps the filter menu icon
 * between its active and plain drawables.
 */
package app.wellalin;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import de.talnolor.android.R;

public class ProductFilterIconObserver implements Observer<Integer> {

    public final StationTableFragment fragment;

    public ProductFilterIconObserver(StationTableFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onChanged(@Nullable Integer selectedProducts) {

        if (selectedProducts == null) {
            selectedProducts = 0;
        }
        fragment.overviewOptions.setSelectedProducts(selectedProducts);

        // Any nonzero value, negative ones included, counts as active filtering.
        boolean setActive = selectedProducts != 0;
        //make filter icon active, if there are active filters
        if (setActive) {
            fragment.optionsMenuItem.setIconResId(R.drawable.haf_action_stationtable_filter_active);
        } else {
            fragment.optionsMenuItem.setIconResId(R.drawable.haf_action_stationtable_filter);
        }
        // Invalidating the menu is what makes the icon change appear.
        fragment.getActivity().invalidateOptionsMenu();
    }
}
