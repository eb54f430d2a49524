/*
 * Opens event details when an item in a location flyout's event list is tapped, using the tapped
 * view and the flyout's map screen; the position is ignored.
 */
package app.flyout.walk;

import android.view.View;
import android.view.ViewGroup;

import app.events.EventDetailsFragment;

import de.talnolor.ui.view.CustomListView;

public class ItemClickListener implements CustomListView.OnItemClickListener {
    public final LocationFlyout owner;

    public ItemClickListener(LocationFlyout owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(ViewGroup gridView, View view, int position) {
        EventDetailsFragment.openEventDetails(owner.host.getPageHost(), owner.mapScreen, view);
    }
}
