/*
 * Shows or hides the fragment's filter options menu item as a Boolean LiveData changes.
 */
package app.wellalin;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

public class FilterButtonObserver implements Observer<Boolean> {
    public final StationTableFragment fragment;

    public FilterButtonObserver(StationTableFragment stationTableFragment) {
        this.fragment = stationTableFragment;
    }

    @Override
    public void onChanged(@Nullable Boolean show) {
        // Null counts as false, so the item stays hidden.
        fragment.optionsMenuItem.setVisible(show != null ? show : false);
    }
}
