package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.ui.helpers.ExpandRunner;

/**
 * A block that can be opened and closed: a header, then either the expanded or the collapsed
 * views of its {@link ContentAdapter}. Instead of an adapter it can also hold one content view,
 * whose listeners decide what opening it means.
 */
public class ExpandView extends LinearLayout {
    /**
     * Supplies the views of an ExpandView.
     */
    public interface ContentAdapter {
        ViewGroup getHeaderView(ViewGroup parent);

        List<View> getExpandedViews(ViewGroup parent);

        List<View> getCollapsedViews(ViewGroup parent);
    }

    /**
     * Told each time the view is opened or closed.
     */
    public interface OnExpandListener {
        void onExpandChanged(ExpandView view, boolean expanded);
    }

    /**
     * A click that opens or closes the view; {@link #onToggle} runs after the change.
     */
    public static class ToggleListener implements View.OnClickListener {
        public final ExpandView expandView;

        public ToggleListener(ExpandView expandView) {
            this.expandView = expandView;
        }

        @Override
        public void onClick(View v) {
            boolean expanded = !expandView.expanded;
            expandView.setExpanded(expanded);
            onToggle(v, expandView, expanded);
        }

        public void onToggle(View v, ExpandView expandView, boolean expanded) {
        }
    }

    @Nullable
    public ContentAdapter contentAdapter;
    @Nullable
    public ViewGroup contentView;
    public final LinearLayout items;
    public boolean expanded = false;
    public final List<OnExpandListener> expandListeners = new ArrayList<>();

    public ExpandView(Context context) {
        this(context, null);
    }

    public ExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        items = new LinearLayout(context);
        items.setOrientation(VERTICAL);
    }

    /**
     * Builds the header and items again from the adapter.
     */
    public void refresh() {
        removeAllViews();
        ContentAdapter adapter = contentAdapter;
        if (adapter == null) {
            return;
        }
        ViewGroup header = adapter.getHeaderView(this);
        if (header != null) {
            detach(header);
            addView(header);
        }
        addView(items);
        applyExpansion(this);
    }

    /**
     * Shows the content view in place of any adapter views.
     */
    public void updateContent() {
        removeAllViews();
        ViewGroup content = contentView;
        if (content != null) {
            detach(content);
            addView(content);
        }
    }

    public void setExpanded(boolean expanded) {
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        for (OnExpandListener listener : new ArrayList<>(expandListeners)) {
            listener.onExpandChanged(this, expanded);
        }
        post(new ExpandRunner(this));
    }

    /**
     * Puts the adapter's expanded or collapsed views in place, as the view's state says.
     */
    public static void applyExpansion(ExpandView view) {
        ContentAdapter adapter = view.contentAdapter;
        if (adapter == null) {
            return;
        }
        view.items.removeAllViews();
        List<View> views = view.expanded ? adapter.getExpandedViews(view.items) : adapter.getCollapsedViews(view.items);
        if (views != null) {
            for (View item : views) {
                detach(item);
                view.items.addView(item);
            }
        }
    }

    public static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
