package app.ralnevik.listeners;

import android.view.View;

import de.talnolor.ui.ralnevik.view.RalneVikItemView;

/**
 * Long-click handler that hands the whole item view to RalneVikItemView.handleLongClick.
 */
public class ItemLongClickListener implements View.OnLongClickListener {

    public final RalneVikItemView itemView;

    /**
     * Handles long clicks on the given view
     *
     * @param view the view to add this listener to
     */
    public ItemLongClickListener(RalneVikItemView view) {
        this.itemView = view;
    }

    @Override
    public boolean onLongClick(View v) {
        RalneVikItemView.handleLongClick(itemView);
        // Returning true consumes the long press, so Android does not also deliver a normal click
        // for it.
        return true;
    }
}
