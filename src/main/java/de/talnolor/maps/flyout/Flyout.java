/*
 * Runs a vertical container as a bottom panel that shows one FlyoutContent at a time as closed,
 * collapsed or expanded. show puts in the header; when expanded it also adds the content view or,
 * if there is none, the content fragment in a new frame, then the footer. close empties and hides
 * the container and then calls the content's onClose. The two share the current content, state and
 * added fragment: show closes a different earlier content first and removes any fragment left
 * behind.
 */
package de.talnolor.maps.flyout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import app.flyout.walk.Flyout2;
import app.map.flyout.FlyoutContent;

/**
 * The panel at the bottom of a map screen that shows one flyout content at a time: its header,
 * and below it, when expanded, its content (a view or a fragment) and footer. The content is
 * bound while shown and told when it closes.
 */
public class Flyout {

    public enum State {
        CLOSED,
        COLLAPSED,
        EXPANDED
    }

    public final LinearLayout container;
    public final FragmentManager fragmentManager;
    public final LifecycleOwner owner;
    @Nullable
    public FlyoutContent content;
    @Nullable
    public Fragment shownFragment;
    public State state = State.CLOSED;

    public Flyout(@NonNull LinearLayout container, @NonNull FragmentManager fragmentManager, @NonNull LifecycleOwner owner) {
        this.container = container;
        this.fragmentManager = fragmentManager;
        this.owner = owner;
        container.setOrientation(LinearLayout.VERTICAL);
        // Starts hidden; in this class only show makes it visible.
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
     * Replaces the shown content, closing the one before; expanded shows content and footer below
     * the header.
     */
    public void show(@NonNull FlyoutContent content, boolean expanded) {
        // Only a different content is closed and gets onClose; showing the same content again, for
        // example to switch from collapsed to expanded, just rebuilds the views.
        if (this.content != null && this.content != content) {
            close(false);
        }
        this.content = content;
        if (shownFragment != null) {
            fragmentManager.beginTransaction().remove(shownFragment).commitAllowingStateLoss();
            // Reached only when the same content is shown again, because close has already cleared
            // shownFragment for a different one; runs the removal now so the old fragment is gone
            // before the views are rebuilt.
            fragmentManager.executePendingTransactions();
            shownFragment = null;
        }
        container.removeAllViews();
        addView(content.getHeaderView());
        if (expanded) {
            View contentView = content.getContentView();
            Fragment fragment = content.getContentFragment();
            if (contentView != null) {
                addView(contentView);
            } else if (fragment != null) {
                FrameLayout frame = new FrameLayout(container.getContext());
                // A generated id lets the replace transaction find this frame, which is added to
                // the container before the commit.
                frame.setId(View.generateViewId());
                container.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // commitAllowingStateLoss does not throw once the activity state has been saved,
                // and the transaction runs later, not inside this call.
                fragmentManager.beginTransaction().replace(frame.getId(), fragment).commitAllowingStateLoss();
                shownFragment = fragment;
            }
            addView(content.getFooterView());
        }
        state = expanded ? State.EXPANDED : State.COLLAPSED;
        container.setVisibility(View.VISIBLE);
        // bind runs on every show, including repeated shows of the same content, after the views
        // are in place.
        content.bind(owner);
        if (content instanceof Flyout2) {
            if (expanded) {
                ((Flyout2) content).onExpanded();
            } else {
                ((Flyout2) content).onCollapsed();
            }
        }
    }

    /**
     * Takes the content down; userAction tells whether the user closed it.
     */
    public void close(boolean userAction) {
        // Saved before content is cleared, so onClose runs on an already emptied, closed panel;
        // with nothing shown, only the views and state are reset.
        FlyoutContent closed = content;
        if (shownFragment != null) {
            fragmentManager.beginTransaction().remove(shownFragment).commitAllowingStateLoss();
            shownFragment = null;
        }
        container.removeAllViews();
        container.setVisibility(View.GONE);
        content = null;
        state = State.CLOSED;
        if (closed != null) {
            closed.onClose(userAction);
        }
    }

    public void addView(@Nullable View view) {
        // A null header, content or footer view is skipped.
        if (view == null) {
            return;
        }
        // A view still attached to a parent, for example from an earlier show, is detached first,
        // because addView throws for a view that already has a parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
    }
}
