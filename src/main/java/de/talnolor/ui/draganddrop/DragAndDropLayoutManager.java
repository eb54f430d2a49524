/*
 * Sets up a grid layout that also attaches an ItemTouchHelper to the given RecyclerView, so items
 * can be dragged in any of four directions after a long press. The helper checks draggingEnabled
 * each time a long press starts, and each accepted move is reported to the adapter as an item
 * move.
 */
package de.talnolor.ui.draganddrop;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid whose items can be moved by long-press dragging while draggingEnabled is set.
 */
public class DragAndDropLayoutManager extends GridLayoutManager {

    /**
     * Read on every long-press check, so changing it takes effect at once without rebuilding the
     * helper.
     */
    public boolean draggingEnabled = true;

    public DragAndDropLayoutManager(@NonNull Context context, @NonNull RecyclerView recyclerView, int spanCount) {
        super(context, spanCount);
        // All four drag directions suit a grid; swipe flags are 0, so no swipe starts and onSwiped
        // can stay empty.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean isLongPressDragEnabled() {
                return draggingEnabled;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView view, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                RecyclerView.Adapter<?> adapter = view.getAdapter();
                if (adapter == null) {
                    return false;
                }
                // Only tells the adapter to animate the move; no list is reordered in this method.
                // Returning true lets the helper keep dragging from the new position.
                adapter.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(recyclerView);
    }
}
