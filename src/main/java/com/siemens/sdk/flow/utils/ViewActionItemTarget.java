package com.siemens.sdk.flow.utils;

import android.graphics.Point;
import android.view.View;

import com.github.amlcurran.showcaseview.targets.Target;

/**
 * A Showcase target pointing at the centre of a view, such as an action button of the screen.
 */
public class ViewActionItemTarget implements Target {

    public final View view;

    public ViewActionItemTarget(View view) {
        this.view = view;
    }

    /**
     * Evaluated on each call, so the point follows the view after layout changes. Returns
     * Target.NONE's point when there is no view.
     */
    @Override
    public Point getPoint() {
        if (view != null) {
            final int[] location = new int[2];
            view.getLocationInWindow(location);
            return new Point(location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2);
        } else {
            return Target.NONE.getPoint();
        }
    }
}
