/*
 * Builds a padded vertical pair of plain text views, title above date. Nothing here sets their
 * text or typeface, so the title's weight and both texts come from whoever fills the views.
 */
package de.talnolor.ui.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * One news entry in a channel's list: title (bold while unread) and date.
 */
public class NewsItemSummaryView extends LinearLayout {

    public final TextView titleView;
    public final TextView dateView;

    public NewsItemSummaryView(Context context) {
        this(context, null);
    }

    public NewsItemSummaryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 12dp in pixels at the screen's density, the same padding the event and channel rows use.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        addView(titleView);
        dateView = new TextView(context);
        addView(dateView);
    }
}
