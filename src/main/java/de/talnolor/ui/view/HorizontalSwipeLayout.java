/*
 * Content that follows the finger sideways. Interception waits for a horizontal move past the
 * touch slop, then claims the gesture and stops the parent from taking it. onTouchEvent moves
 * every child with the finger. On release, a move over a third of the width animates the children
 * out and sets swipeRunning, while a shorter one springs them back. While swipeRunning is set or
 * swiping is disabled, both handlers leave touches to the default handling. After a slide-out, a
 * SwipeFinishRunnable given this layout is posted, and then the translation is reset.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.helpers.SwipeFinishRunnable;

/**
 * A layout whose content can be swiped away sideways. A swipe over a third of the width slides the
 * content out and then tells the {@link OnSwipeListener}; a shorter one slides it back.
 */
public class HorizontalSwipeLayout extends FrameLayout {
    public interface OnSwipeListener {
        void onSwipe(View view);
    }

    @Nullable
    public OnSwipeListener onSwipeListener;
    public boolean swipeEnabled = true;
    /**
     * True from the end of a swipe until its listener has run; no new swipe starts meanwhile.
     */
    public final AtomicBoolean swipeRunning = new AtomicBoolean(false);
    /**
     * The platform's distance in pixels a finger must move before it counts as a drag.
     */
    public final int touchSlop;
    public float downX;
    public float downY;
    public boolean dragging = false;

    public HorizontalSwipeLayout(Context context) {
        this(context, null);
    }

    public HorizontalSwipeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeListener(@Nullable OnSwipeListener listener) {
        this.onSwipeListener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Never intercepts while disabled or finishing a swipe, so the children get every event.
        if (!swipeEnabled || swipeRunning.get()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Cleared at each new gesture, so a previous drag does not carry over.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                // Measured from the down point, the move must pass the slop and be more horizontal
                // than vertical; with slop 16, dx 20 and dy 30 it is not a drag, and vertical
                // scrolling can take the gesture.
                if (dx > touchSlop && dx > dy) {
                    dragging = true;
                    // Keeps a scrolling parent from stealing the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Once true it stays true for the gesture, so the remaining events go to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || swipeRunning.get()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down event reaches here when no child consumed it; returning true keeps the
                // rest of the gesture coming here.
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset follows the finger in either direction, with no slop check at this
                // point.
                setContentTranslation(event.getX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                dragging = false;
                // On a 900 px wide layout the finger must travel more than 300 px; compareAndSet
                // lets only one slide-out start.
                if (Math.abs(dx) > getWidth() / 3f && swipeRunning.compareAndSet(false, true)) {
                    // Slides out by the full width, in the direction of the swipe.
                    animateContent(dx > 0 ? getWidth() : -getWidth(), () -> {
                        // Both steps are posted, so they run after the animation callback and in
                        // this order: the finish runnable first, then the reset to 0.
                        post(new SwipeFinishRunnable(this));
                        post(() -> setContentTranslation(0));
                    });
                } else {
                    // A short swipe springs back and notifies no one.
                    animateContent(0, null);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A cancelled gesture, for example one the parent took over, also springs back.
                animateContent(0, null);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public final void setContentTranslation(float translationX) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(translationX);
        }
    }

    public final void animateContent(float translationX, @Nullable Runnable endAction) {
        // With no child there is nothing to animate, so the end action runs at once and the finish
        // still happens.
        if (getChildCount() == 0) {
            if (endAction != null) {
                endAction.run();
            }
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Takes 200 ms; only the first child carries the end action, so it runs once whatever
            // the number of children.
            child.animate().translationX(translationX).setDuration(200)
                    .withEndAction(i == 0 ? endAction : null).start();
        }
    }
}
