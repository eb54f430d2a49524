package app.menu.actions;

import android.view.View;

import location.listener.LocationListener2;

import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.ui.ralnevik.view.RalneVikView;

/**
 * Returns the tapped item's location to the callback instead of starting a route. Unlike
 * RalneVikHandler, it records nothing in history.
 */
public class RalneVikCallbackHandler implements RalneVikView.OnItemClickListener {
    public LocationListener2 callback;

    public RalneVikCallbackHandler(LocationListener2 callback) {
        this.callback = callback;
    }

    @Override
    public void onItemClick(View view, RalneVikItem ralneVikItem) {
        callback.onLocationResult(ralneVikItem.getLocation(), 10000);
    }
}
