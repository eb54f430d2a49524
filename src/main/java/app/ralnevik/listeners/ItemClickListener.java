/*
 * Handles a click on a single item view. It does nothing when the view holds no item and shows the
 * add action when the item is empty. Otherwise it passes the view to the view's own clickListener
 * when one is set, and drops the click when none is.
 */
package app.ralnevik.listeners;

import android.view.View;

import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.ui.ralnevik.view.RalneVikItemView;

/**
 * Handles clicks on the RalneVikItemView
 */
public class ItemClickListener implements View.OnClickListener {

    public final RalneVikItemView itemView;

    public ItemClickListener(RalneVikItemView view) {
        itemView = view;
    }

    @Override
    public void onClick(View v) {
        if (itemView.item == null) {
            return;
        }
        if (itemView.item.isEmpty()) {
            itemView.showAddAction();
        } else {
            // item was clicked.. so lets inform a clickListener about that
            if (itemView.clickListener != null) {
                itemView.clickListener.onClick(itemView);
            }
        }
    }
}
