package app.flyout.walk;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import app.map.flyout.FlyoutContent;
import app.mapview.FlyoutListener;

import de.talnolor.data.TalnolorDataTypes.FlyoutType;

/**
 * Base of the flyouts a map screen shows for a location, a route or the planner. Subclasses give
 * the views; the hooks do nothing unless overridden.
 */
public abstract class Flyout2 implements FlyoutContent {

    public final Context context;
    /** Where the flyout sits over the map, as given with its listener. */
    public int horizontalOffset;
    public int verticalOffset;

    public Flyout2(Context context) {
        this.context = context;
    }

    @Nullable
    public abstract FlyoutType getFlyoutType();

    /**
     * The name the flyout is tracked under.
     */
    public String getTypeName() {
        return getClass().getSimpleName();
    }

    public boolean hasContent() {
        return getContentView() != null || getContentFragment() != null;
    }

    public void onCollapsed() {
    }

    public void onExpanded() {
    }

    @Override
    public void bind(LifecycleOwner owner) {
    }

    @Override
    public void onClose(boolean userAction) {
    }

    public void setFlyoutListener(@Nullable FlyoutListener listener, int horizontalOffset, int verticalOffset) {
    }

    public void refresh() {
    }

    /**
     * Whether the flyout stays when the map is tapped elsewhere.
     */
    public boolean isPersistent() {
        return false;
    }

    public boolean isCollapsible() {
        return true;
    }

    /**
     * Extra views the flyout places over the map, e.g. buttons; none by default.
     */
    @Nullable
    public Iterable<View> createViews(RelativeLayout root) {
        return null;
    }

    /**
     * Lays the flyout's views out again after their content changed.
     */
    public void updateLayout() {
        View header = getHeaderView();
        if (header != null) {
            header.requestLayout();
        }
        View content = getContentView();
        if (content != null) {
            content.requestLayout();
        }
    }

    @Nullable
    @Override
    public Fragment getContentFragment() {
        return null;
    }
}
