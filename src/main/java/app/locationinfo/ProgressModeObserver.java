/*
 * Writes each observed Boolean into the products adapter's progress mode and then refreshes its
 * empty view. A null value turns progress mode off.
 */
package app.locationinfo;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

public class ProgressModeObserver implements Observer {
    public final LocationInfoFragment fragment;

    public ProgressModeObserver(LocationInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Object obj) {
        Boolean value = (Boolean) obj;
        ProductGroupAdapter adapter = fragment.productsAdapter;
        adapter.progressMode = value != null ? value.booleanValue() : false;
        adapter.updateEmptyView();
    }
}
