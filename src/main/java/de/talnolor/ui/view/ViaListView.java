/*
 * Holds a vertical list of via rows. setMaxVias builds the rows, and the caller then fills and
 * wires each one through per-row setters. Row i's name view, duration view and delete button sit
 * at index i of three parallel lists. Every setter takes that row index, which must be below the
 * last maxVias, or List.get throws. The view only shows values and forwards clicks to the given
 * listeners; it keeps no via data.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of via rows. Each row has the via name (a button to pick it), its stay duration
 * in minutes (a button to change it) and a delete button.
 */
public class ViaListView extends LinearLayout {
    private final List<TextView> viaInputs = new ArrayList<>();
    private final List<TextView> durations = new ArrayList<>();
    private final List<ImageButton> deleteButtons = new ArrayList<>();

    public ViaListView(Context context) {
        this(context, null);
    }

    public ViaListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Builds one row per via.
     */
    public void setMaxVias(int maxVias) {
        // Rebuilding drops the old rows together with their texts and listeners, so callers must
        // set them again after each call.
        removeAllViews();
        viaInputs.clear();
        durations.clear();
        deleteButtons.clear();
        // A maxVias of 0 or less leaves the list empty.
        for (int i = 0; i < maxVias; i++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            TextView via = new TextView(getContext());
            via.setHint(de.talnolor.android.R.string.haf_hint_via);
            // Width 0 with weight 1 gives the name all the room that the duration and the delete
            // button leave.
            row.addView(via, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            TextView duration = new TextView(getContext());
            row.addView(duration, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            ImageButton delete = new ImageButton(getContext());
            delete.setImageResource(de.talnolor.android.R.drawable.haf_ic_via_delete);
            delete.setContentDescription(getContext().getString(de.talnolor.android.R.string.haf_descr_via_delete));
            row.addView(delete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            viaInputs.add(via);
            durations.add(duration);
            deleteButtons.add(delete);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setViaInputText(int index, @Nullable CharSequence text) {
        viaInputs.get(index).setText(text);
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setViaDeleteVisibility(int index, int visibility) {
        deleteButtons.get(index).setVisibility(visibility);
    }

    public void setDurationEnabled(int index, boolean enabled) {
        // A disabled duration view does not perform clicks, so its listener is not called.
        durations.get(index).setEnabled(enabled);
    }

    /**
     * Shows the stay duration in minutes.
     */
    public void setDurationValue(int index, int minutes) {
        durations.get(index).setText(getContext().getString(de.talnolor.android.R.string.haf_via_duration_minutes, minutes));
    }

    public void setViaClickListener(int index, @Nullable View.OnClickListener listener) {
        viaInputs.get(index).setOnClickListener(listener);
    }

    public void setDurationClickListener(int index, @Nullable View.OnClickListener listener) {
        durations.get(index).setOnClickListener(listener);
    }

    public void setViaDeleteListener(int index, @Nullable View.OnClickListener listener) {
        deleteButtons.get(index).setOnClickListener(listener);
    }
}
