/*
 * The listener is read from RalneVikView at each selection instead of being stored here, so a
 * listener set later still receives selections. While none is set, selections are dropped.
 */
package app.ralnevik.listeners;

import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.ui.ralnevik.view.RalneVikItemView;
import de.talnolor.ui.ralnevik.view.RalneVikView;

/**
 * Passes item selections on to whichever listener the RalneVikView holds at that moment.
 */
public class ItemSelectionForwarder implements RalneVikItemView.OnItemSelectedListener {

    public final RalneVikView ralneVikView;

    public ItemSelectionForwarder(RalneVikView ralneVikView){
        this.ralneVikView = ralneVikView;
    }

    @Override
    public void onItemSelected(RalneVikItem item) {
        if (ralneVikView.itemSelectListener != null) {
            ralneVikView.itemSelectListener.onItemSelected(item);
        }
    }
}
