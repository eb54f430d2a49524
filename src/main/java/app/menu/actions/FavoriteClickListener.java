/*
 * Toggles a location's favorite state on click. The current state is read from HistoryCaches and
 * its inverse is written back. The view then shows the state read again after the write, not the
 * assumed inverse.
 */
package app.menu.actions;

import android.view.View;

import c.a.r.cache.HistoryCaches;

import de.talnolor.data.Location;
import de.talnolor.ui.view.FavoriteAndDistanceView;

public class FavoriteClickListener implements View.OnClickListener {
    public final FavoriteAndDistanceView view;
    public final Location location;

    public FavoriteClickListener(FavoriteAndDistanceView view, Location location) {
        this.view = view;
        this.location = location;
    }

    @Override
    public void onClick(View v) {
        boolean isFavorableBeforeClicked = HistoryCaches.syncMainMastFavorite(location);
        HistoryCaches.setLocationFavoriteWithMast(location, !isFavorableBeforeClicked);
        view.setFavorite(HistoryCaches.syncMainMastFavorite(location));
    }
}
