/*
 * Shows the stored take-me-there items in one horizontal row of equal-width item views, plus an
 * empty slot while the store's maximum isn't reached. On attach it observes the store's live list,
 * and each change rebuilds the whole row through showItems. Each item view reports back through
 * runnables bound to this view, which hold the click and select listeners and tracking type set by
 * setListener.
 */
package de.talnolor.ui.ralnevik.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.ralnevik.listeners.ItemSelectionForwarder;
import app.ralnevik.listeners.ItemViewClickListener;

import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.data.ralnevik.RalneVikStore;

import java.util.List;

/**
 * The bar of take-me-there items: one view per stored item and, while there is room, an empty
 * slot for adding one. It follows the store while it is attached.
 */
public class RalneVikView extends LinearLayout {

    /**
     * Gets a tap on a filled item.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RalneVikItem item);
    }

    @Nullable
    public OnItemClickListener itemClickListener;
    @Nullable
    public RalneVikItemView.OnItemSelectedListener itemSelectListener;
    /**
     * Names the screen in the "ralnevik-selected" tracking event.
     */
    @Nullable
    public String trackingType;

    /**
     * Kept in a field so the same observer instance can be removed in onDetachedFromWindow.
     */
    private final Observer<List<RalneVikItem>> itemsObserver = this::showItems;

    public RalneVikView(Context context) {
        this(context, null);
    }

    public RalneVikView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setListener(@Nullable OnItemClickListener clickListener, @Nullable RalneVikItemView.OnItemSelectedListener selectListener,
                            @Nullable String trackingType) {
        this.itemClickListener = clickListener;
        this.itemSelectListener = selectListener;
        this.trackingType = trackingType;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // observeForever is used because a plain view has no lifecycle owner; the observer is then
        // active until removed.
        RalneVikStore.getInstance().getAllLive().observeForever(itemsObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the store's LiveData would keep referencing, and updating, a detached view.
        RalneVikStore.getInstance().getAllLive().removeObserver(itemsObserver);
        super.onDetachedFromWindow();
    }

    public void showItems(@Nullable List<RalneVikItem> items) {
        // Rebuilds from scratch on every change instead of reusing child views.
        removeAllViews();
        // A null list counts as zero items, so only the empty slot is shown.
        int count = items == null ? 0 : items.size();
        for (int i = 0; i < count; i++) {
            addItemView(items.get(i));
        }
        // E.g. with a maximum of 4, two items give two views plus one empty slot; four items give
        // no slot.
        if (count < RalneVikStore.getInstance().getMaxItemCount()) {
            addItemView(new RalneVikItem());
        }
    }

    private void addItemView(RalneVikItem item) {
        RalneVikItemView view = new RalneVikItemView(getContext());
        view.setItem(item);
        view.clickListener = new ItemViewClickListener(this);
        view.selectedListener = new ItemSelectionForwarder(this);
        // Width 0 with weight 1 splits the row evenly among all children, the empty slot included.
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
