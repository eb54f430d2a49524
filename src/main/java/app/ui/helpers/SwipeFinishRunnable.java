/*
 * A Runnable that notifies the layout's swipe listener, if one is set, and then clears the
 * layout's swipeRunning flag.
 */
package app.ui.helpers;

import de.talnolor.ui.view.HorizontalSwipeLayout;

public class SwipeFinishRunnable implements Runnable
{
    public final HorizontalSwipeLayout layout;

    public SwipeFinishRunnable(HorizontalSwipeLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void run()
    {
        HorizontalSwipeLayout.OnSwipeListener finishListener = layout.onSwipeListener;
        if (finishListener != null)
        {
            finishListener.onSwipe(layout);
        }
        // Cleared after the listener call, and also when no listener is set.
        layout.swipeRunning.set(false);
    }
}
