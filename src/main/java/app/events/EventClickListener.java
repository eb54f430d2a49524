/*
 * Opens details for a tapped event row with the overview's navigator and map screen; the position
 * is unused and rows that are not EventViews open nothing.
 */
package app.events;

import android.view.View;
import android.view.ViewGroup;

import de.talnolor.ui.view.CustomListView;

public class EventClickListener implements CustomListView.OnItemClickListener {

    public final EventOverviewFragment fragment;

    public EventClickListener(EventOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        EventDetailsFragment.openEventDetails(fragment.getNavigator(), fragment.mapScreen, view);
    }
}
