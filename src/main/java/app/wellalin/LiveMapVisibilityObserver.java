/*
 * Switches the station table between list and live map by toggling the list and map menu items
 * opposite each other and adding or removing the map screen fragment.
 */
package app.wellalin;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import c.a.r.stationtable.StationTableRequest;

import de.talnolor.common.R;

public class LiveMapVisibilityObserver implements Observer<Boolean> {

    public final StationTableFragment fragment;

    public LiveMapVisibilityObserver(StationTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(@Nullable Boolean show) {

        // Null counts as map hidden, so the map item shows and the list item hides.
        fragment.listMenuItem.setVisible(show != null && show);
        fragment.mapMenuItem.setVisible(show == null || !show);

        if (show != null && show) {
            fragment.getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_stationtable_livemap, fragment.mapScreen).commit();
            // After the map is inserted, it is asked to show the current departure query's
            // location, if one is set.
            StationTableRequest query = fragment.viewModel.boardViewModel.sources.departureQuery.getValue();
            if (query != null && query.location != null) {
                fragment.mapScreen.showLocation(query.location, true);
            }
        } else {
            fragment.getFragmentManager().beginTransaction().remove(fragment.mapScreen).commit();
        }
    }
}
