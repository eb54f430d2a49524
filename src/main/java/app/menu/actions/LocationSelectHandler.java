/*
 * Base for handlers of tapped Location entries. onItemClick reports a favorite or history event,
 * then hands the view and the entry's value to the subclass's onLocation. The empty constructor
 * leaves host null for the subclass to set.
 */
package app.menu.actions;

import android.view.View;

import androidx.annotation.NonNull;

import c.a.r.cache.CacheEntry;
import app.main.ScreenHost;
import app.core.ui.history.list.adapter.ItemClickListener;

import de.talnolor.data.Location;
import de.talnolor.tracking.Webbug;

public abstract class LocationSelectHandler implements ItemClickListener<Location> {
    public ScreenHost host;

    public LocationSelectHandler() {
    }

    public LocationSelectHandler(ScreenHost host) {
        this.host = host;
    }

    @Override
    public void onItemClick(@NonNull View view, @NonNull CacheEntry<Location> entry) {
        Webbug.trackEvent(entry.isFavorite() ? "favorite-location-selected" : "history-location-selected");
        onLocation(view, entry.getValue());
    }

    public abstract void onLocation(@NonNull View view, Location location);
}
