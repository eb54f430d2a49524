/*
 * Builds a padded vertical item with a bold name line above a detail line, and setEvent fills both
 * from an Event2 and keeps it in the event field.
 */
package de.talnolor.ui.events;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.data.model.Event2;

/**
 * One event in a list: its name, then date and time and the location's name.
 */
public class EventView extends LinearLayout {

    @Nullable
    public Event2 event;
    public final TextView nameView;
    public final TextView detailView;

    public EventView(Context context) {
        this(context, null);
    }

    public EventView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 12dp converted to pixels for the screen density, e.g. 36 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        nameView = new TextView(context);
        nameView.setTypeface(Typeface.DEFAULT_BOLD);
        addView(nameView);
        detailView = new TextView(context);
        addView(detailView);
    }

    public void setEvent(@Nullable Event2 event) {
        this.event = event;
        // A null event clears the name, and since nothing gets appended the detail line is empty
        // too.
        nameView.setText(event == null ? "" : event.getName());
        StringBuilder detail = new StringBuilder();
        if (event != null && event.getDateTime() != null) {
            detail.append(event.getDateTime().format(false));
        }
        if (event != null && event.getLocation() != null) {
            // The separator goes in only when a date was written first, so a location alone has no
            // leading comma; with both, the text reads "<date>, <location>".
            if (detail.length() > 0) {
                detail.append(", ");
            }
            detail.append(event.getLocation().getName());
        }
        detailView.setText(detail);
    }
}
