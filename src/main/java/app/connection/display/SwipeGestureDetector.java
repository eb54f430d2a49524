/*
 * Gesture detector that adds handling for the release and cancel events of a touch sequence,
 * driving a MapPanelGestureListener's drag flag and settle calls. The listener given at
 * construction is cast to MapPanelGestureListener for those events.
 */
package app.connection.display;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.map.animation.MapPanelGestureListener;

public class SwipeGestureDetector extends GestureDetector {

    public final GestureListener listener;

    public SwipeGestureDetector(Context context, GestureListener listener) {
        super(context, listener);
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // the end of a drag is handled here, so the panel can settle afterwards
        boolean retFromSuper = super.onTouchEvent(ev);

        // A cancelled touch settles with true only while a drag is in progress.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (((MapPanelGestureListener) listener).dragging) {
                ((MapPanelGestureListener) listener).settle(true);
            }

        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // On release the drag ends. Unless a fling was detected, settle gets true once the
            // panel was pulled up by more than half the view height, for example totalScrollY -250
            // on a 400 px view gives 250 > 200.
            MapPanelGestureListener gestureListener = ((MapPanelGestureListener) listener);

            gestureListener.dragging = false;

            if (!gestureListener.flung) {
                gestureListener.settle((-gestureListener.totalScrollY) > (gestureListener.view.getHeight() / 2));
            }

            return (retFromSuper ? true : false);
        }

        return retFromSuper;
    }

    public interface GestureListener extends OnGestureListener {

    }

    public static class SimpleGestureListener extends SimpleOnGestureListener implements GestureListener {

    }

}
