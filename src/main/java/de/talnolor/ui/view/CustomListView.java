package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.ui.option.BaseAdapter2;

/**
 * A vertical list that lays out every view of its {@link BaseAdapter2} at once, for short lists
 * inside scrolling screens. It shows the adapter's header view above the items and, when there
 * are no items, the adapter's empty view. It is rebuilt whenever the adapter reports a change.
 */
public class CustomListView extends LinearLayout {
    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }

    @Nullable
    private BaseAdapter2 adapter;
    @Nullable
    private OnItemClickListener onItemClickListener;
    public final Runnable changeObserver = this::rebuild;
    /**
     * Whether the adapter's empty view shows when there are no items (off e.g. while loading).
     */
    public boolean emptyViewEnabled = true;
    /**
     * Set when the rows are expandable views that handle their own taps; rows then get no item
     * click.
     */
    public boolean expandableItems;

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(@Nullable BaseAdapter2 adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterObserver(changeObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerObserver(changeObserver);
        }
        rebuild();
    }

    @Nullable
    public BaseAdapter2 getAdapter() {
        return adapter;
    }

    @Nullable
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.onItemClickListener = listener;
        rebuild();
    }

    public void setEmptyViewEnabled(boolean enabled) {
        if (emptyViewEnabled != enabled) {
            emptyViewEnabled = enabled;
            rebuild();
        }
    }

    public final void rebuild() {
        removeAllViews();
        BaseAdapter2 adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        addChild(adapter.createHeaderView(this));
        int count = adapter.getCount();
        if (count == 0) {
            if (emptyViewEnabled) {
                addChild(adapter.getEmptyView(this));
            }
            return;
        }
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i, this);
            if (view == null) {
                continue;
            }
            if (onItemClickListener != null && !expandableItems) {
                final int position = i;
                view.setOnClickListener(v -> {
                    OnItemClickListener listener = onItemClickListener;
                    if (listener != null) {
                        listener.onItemClick(this, v, position);
                    }
                });
            }
            addChild(view);
        }
    }

    public final void addChild(@Nullable View view) {
        if (view == null) {
            return;
        }
        // adapters may hand out the same view again; it can have only one parent
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view);
    }
}
