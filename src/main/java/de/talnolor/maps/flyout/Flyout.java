package de.talnolor.maps.flyout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.map.flyout.FlyoutContent;

/**
 * The panel at the bottom of a map screen that shows one flyout content at a time: its header,
 * and below it, when expanded, its content and footer.
 */
public class Flyout {

    public enum State {
        CLOSED,
        COLLAPSED,
        EXPANDED
    }

    public final LinearLayout container;
    @Nullable
    public FlyoutContent content;
    public State state = State.CLOSED;

    public Flyout(LinearLayout container) {
        this.container = container;
        container.setOrientation(LinearLayout.VERTICAL);
        container.setVisibility(View.GONE);
    }

    public State getState() {
        return state;
    }

    @Nullable
    public FlyoutContent getContent() {
        return content;
    }

    /**
     * Replaces the shown content; expanded shows content and footer below the header.
     */
    public void show(FlyoutContent content, boolean expanded) {
        this.content = content;
        container.removeAllViews();
        addView(content.getHeaderView());
        if (expanded) {
            addView(content.getContentView());
            addView(content.getFooterView());
        }
        state = expanded ? State.EXPANDED : State.COLLAPSED;
        container.setVisibility(View.VISIBLE);
    }

    public void close() {
        container.removeAllViews();
        container.setVisibility(View.GONE);
        content = null;
        state = State.CLOSED;
    }

    public void addView(@Nullable View view) {
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }
}
