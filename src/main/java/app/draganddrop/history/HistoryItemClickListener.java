/*
 * Forwards every click on the view it is attached to into the history item view given at
 * construction, which does the actual handling in handleClick.
 */
package app.draganddrop.history;

import android.view.View;
import android.widget.ImageButton;

import de.talnolor.ui.draganddrop.view.DragAndDropHistoryItemView;

public class HistoryItemClickListener implements View.OnClickListener {

    public final DragAndDropHistoryItemView itemView;

    public HistoryItemClickListener(DragAndDropHistoryItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        DragAndDropHistoryItemView view = itemView;
        ImageButton button = view.button;
        view.handleClick();
    }
}
