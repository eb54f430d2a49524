package app.menu.actions;

import android.view.View;

import app.core.location.callback.LocationCallback;

import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.ui.ralnevik.view.RalneVikView;

/**
 * Returns the tapped item's location to the callback instead of starting a route. Unlike
 * RalneVikHandler, it records nothing in history.
 */
public class RalneVikCallbackHandler implements RalneVikView.OnItemClickListener {
    public LocationCallback callback;

    public RalneVikCallbackHandler(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onItemClick(View view, RalneVikItem ralneVikItem) {
        callback.onLocationResult(ralneVikItem.getLocation(), 10000);
    }
}
