/*
 * Applies a show-filter flag to the product filter bar and, in some layouts, to a second filter
 * view, using GONE when the filter is hidden.
 */
package app.wellalin;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.main.AppConfig;
import app.connection.display.ViewUtils;

import de.talnolor.ui.view.ProductFilterBar;

public class FilterVisibilityObserver implements Observer<Boolean> {

    public final StationTableFragment fragment;
    public final ProductFilterBar filterBar;
    public final View filterView;

    public FilterVisibilityObserver(StationTableFragment fragment, ProductFilterBar filterBar, View filterView) {

        this.fragment = fragment;
        this.filterBar = filterBar;
        this.filterView = filterView;
    }

    @Override
    public void onChanged(@Nullable Boolean showFilter) {

        // Null is treated as hidden.
        boolean shouldShowFilter = showFilter != null && showFilter;
        ViewUtils.setVisibilityOrDefault(filterBar, shouldShowFilter, View.GONE);
        // The second view follows the flag only when there is a single tab or
        // isAnabDepArrTabsShown is false; otherwise its visibility is left as it was.
        if (fragment.tabDefinitions.size() == 1 ||
                !AppConfig.sharedInstance.isAnabDepArrTabsShown()) {
            ViewUtils.setVisibilityOrDefault(filterView, shouldShowFilter, View.GONE);
        }
    }
}
