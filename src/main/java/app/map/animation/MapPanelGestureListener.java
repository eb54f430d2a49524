/*
 * Lets a user drag a panel view vertically, and on a fling either opens the request panel or
 * expands or collapses the map panel. onDown resets the per-gesture state and sets dragging, which
 * settle clears.
 */
package app.map.animation;

import android.view.MotionEvent;
import android.view.View;

import app.connection.display.SwipeGestureDetector;
import app.core.ui.MapPanelController;

import de.talnolor.maps.screen.ExpandingMapScreen;

public class MapPanelGestureListener extends SwipeGestureDetector.SimpleGestureListener {

    public final View view;
    public final ExpandingMapScreen expandingMapScreen;
    public boolean dragging;
    public float totalScrollY;
    public boolean flung;

    public MapPanelGestureListener(View view, ExpandingMapScreen expandingMapScreen) {
        this.view = view;
        this.expandingMapScreen = expandingMapScreen;
    }

    /**
     * True shows the request panel. Otherwise the controller is expanded or collapsed according to
     * its current state, and any other state leaves it as it is.
     */
    public void settle(boolean expand) {
        if (expand) {
            expandingMapScreen.showRequestPanel(false);
        } else {
            MapPanelController controller = expandingMapScreen.mapPanel.controller;
            if (controller.state == 2) {
                controller.expand(true);
            } else if (controller.state == 1) {
                controller.collapse(true);
            }
        }

        if (dragging) {
            dragging = false;
        }
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        totalScrollY = 0;
        flung = false;
        dragging = true;
        return super.onDown(motionEvent);
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        // A fling counts as expand only when its vertical velocity is positive and at least as
        // large as the horizontal one; e.g. (300, 500) expands and (600, 500) does not.
        settle(v2 > 0 && Math.abs(v2) >= Math.abs(v));
        flung = true;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        if (view != null) {
            float translationY = view.getTranslationY();
            // Subtracting the scroll distance makes the view follow the finger. With a height of
            // 300 and an offset of -50, a distance of 100 gives -150, while a distance of -80
            // gives 30, which is clamped to 0.
            translationY -= v2;
            if (translationY > 0) {
                translationY = 0;
            } else if (translationY < -view.getHeight()) {
                translationY = -view.getHeight();
            }
            view.setTranslationY(translationY);
        }
        totalScrollY += v2;
        return super.onScroll(motionEvent, motionEvent2, v, v2);
    }
}
