/*
 * Given a saved page stack, tells the activity's current page that the map screen is shown. It
 * then makes the top stack page the active page if that page has a map-screen action for the
 * screen.
 */
package app.main;

import java.util.Stack;

import app.ui.BaseFragment;

public class PageStackRestorer implements Runnable {
    public final BaseNavigationActivity owner;
    public final Stack stack;

    public PageStackRestorer(BaseNavigationActivity owner, Stack stack) {
        this.owner = owner;
        this.stack = stack;
    }

    @Override
    public void run() {
        if (this.stack == null) {
            return;
        }
        BaseNavigationActivity owner = this.owner;
        BaseFragment current = owner.activePage;
        if (current != null) {
            current.onMapScreenShown(owner.mapScreen);
        }
        // only the topmost page of the stack is considered
        int min = Math.max(0, this.stack.size() - 1);
        // min is size-1, so the loop checks only the top index. For an empty stack min is 0 and j
        // starts at 0, so the body never runs.
        int j = this.stack.size();
        while (--j >= min) {
            BaseFragment page = (BaseFragment) this.stack.get(j);
            if (page.hasMapScreenAction(this.owner.mapScreen)) {
                this.owner.activePage = page;
                break;
            }
        }
    }
}
