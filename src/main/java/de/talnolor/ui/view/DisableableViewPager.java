/*
 * A single flag gates both touch handling and the two setCurrentItem overloads, and while it is
 * false they do nothing. setCurrentItemIgnoreDisabled goes straight to the superclass, so code can
 * still move pages while the user cannot.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping and page changes can be switched off; setCurrentItemIgnoreDisabled still
 * changes the page.
 */
public class DisableableViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public DisableableViewPager(Context context) {
        super(context);
    }

    public DisableableViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public void setCurrentItemIgnoreDisabled(int item) {
        // Skips the overridden checks and always scrolls smoothly.
        super.setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item) {
        if (pagingEnabled) {
            super.setCurrentItem(item);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (pagingEnabled) {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When paging is off, super is never asked, so the pager never claims a touch and its
        // children still receive them.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while paging is off leaves the event unconsumed, so it passes back up
        // the hierarchy.
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
