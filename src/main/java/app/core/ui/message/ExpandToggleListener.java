package app.core.ui.message;

import android.view.View;

import androidx.annotation.Nullable;

import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ExpandView;

/**
 * Opens or closes an expand view on a tap; the optional indicator turns to point up while open.
 * An opened view is scrolled into sight within its list.
 */
public class ExpandToggleListener extends ExpandView.ToggleListener {
    @Nullable
    public final View indicator;
    @Nullable
    public final CustomListView listView;

    public ExpandToggleListener(ExpandView expandView, @Nullable View indicator, @Nullable CustomListView listView) {
        super(expandView);
        this.indicator = indicator;
        this.listView = listView;
    }

    @Override
    public void onToggle(View v, ExpandView expandView, boolean expanded) {
        if (indicator != null) {
            indicator.setRotation(expanded ? 180f : 0f);
        }
        if (expanded && listView != null) {
            expandView.post(() -> expandView.requestRectangleOnScreen(new android.graphics.Rect(0, 0, expandView.getWidth(), expandView.getHeight())));
        }
    }
}
