/*
 * Rebuilds the product groups of the fragment's products adapter from each Location it observes,
 * then refreshes the fragment's map navigator.
 */
package app.locationinfo;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.connection.display.ProductGroups;

import de.talnolor.common.R;
import de.talnolor.data.Location;

public class LocationChangeObserver implements Observer {
    public final LocationInfoFragment fragment;

    public LocationChangeObserver(LocationInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Object obj) {
        Location location = (Location) obj;

        // Update the product expand fields
        ProductGroupAdapter adapter = fragment.productsAdapter;
        // The lock is the adapter itself, which is the same lock its synchronized getCount and
        // getView take. Those readers therefore see location and productGroups changed together. A
        // null location clears the groups, so getCount returns 0.
        synchronized (adapter) {
            adapter.location = location;
            if (location != null) {
                adapter.productGroups = new ProductGroups(adapter.context, R.array.haf_prodgroups_line_list, location);
            } else {
                adapter.productGroups = null;
            }
            adapter.notifyChanged();
        }
        fragment.getMapNavigator().refresh();
    }
}
