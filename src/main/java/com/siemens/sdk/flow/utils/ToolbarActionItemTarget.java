/*
 * Finds a toolbar action item by id and returns its centre in window coordinates as a showcase
 * target point. If the item is not in the toolbar's view tree, it returns Target.NONE's point
 * instead. The point is recomputed on every getPoint call, so it follows the item's current
 * layout.
 */
package com.siemens.sdk.flow.utils;

import android.graphics.Point;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.targets.Target;

/**
 * A Showcase target pointing at the centre of a toolbar action item.
 */
public class ToolbarActionItemTarget implements Target {

	public final Toolbar toolbar;
	public final int menuItemId;
	
	
	public ToolbarActionItemTarget(Toolbar toolbar, @IdRes int id) {
        this.toolbar = toolbar;
        this.menuItemId = id;
    }

    @Override
    public Point getPoint() {
        
    	final View item = toolbar.findViewById(menuItemId);
    	if (item != null) {
    		final int[] location = new int[2];
        	item.getLocationInWindow(location);

            // Integer division: an item at x=100 that is 45 px wide gives a centre x of 100 + 22 =
            // 122.
            return new Point(location[0] + item.getWidth() / 2, location[1] + item.getHeight() / 2);    	
        } else {
            return Target.NONE.getPoint();
        }
    }
}
