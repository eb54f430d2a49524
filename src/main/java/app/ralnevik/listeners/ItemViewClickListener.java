/*
 * On a click, checks that the view is an item view and that RalneVikView has an itemClickListener,
 * and returns silently otherwise. It then records a "ralnevik-selected" tracking event tagged with
 * the view's trackingType and passes the view and its item to onItemClick.
 */
package app.ralnevik.listeners;

import android.view.View;

import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.ralnevik.view.RalneVikItemView;
import de.talnolor.ui.ralnevik.view.RalneVikView;

/**
 * forwards item-clicks to any external listener
 */
public class ItemViewClickListener implements View.OnClickListener {

    /**
     * Click handler shared by all item views of one RalneVikView.
     */
    public final RalneVikView ralneVikView;

    public ItemViewClickListener(RalneVikView ralneVikView) {
        this.ralneVikView = ralneVikView;
    }

    @Override
    public void onClick(View view) {
        if (!(view instanceof RalneVikItemView)) {
            return;
        }
        if (ralneVikView.itemClickListener == null) {
            return;
        }
        // Tracking happens only when a listener exists; the item passed on may be null.
        Webbug.trackEvent("ralnevik-selected", new Webbug.Param("type", ralneVikView.trackingType));
        final RalneVikItem item = ((RalneVikItemView) view).item;
        ralneVikView.itemClickListener.onItemClick(view, item);
    }
}
