/*
 * Shows one button per sort mode, bolds and selects the mode the SortAdapter holds for its current
 * group, and hides the row while there is no adapter. A tap stores the tapped mode for that group
 * through the adapter, which tells its listener only on a real change, and then draws the row
 * again. setAdapter and setGroupConfiguration both end in rebuild, so the buttons always reflect
 * the adapter's current group.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.util.HafasUtils;

import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * A row with one button per sort mode of the trip overview; the mode of the shown group is
 * marked. A tap on another mode sets it for that group and tells the adapter's listener.
 */
public class ConnectionSortOptionsLayout extends LinearLayout {

    /**
     * The sort mode chosen per connection group; a group not yet sorted uses the first mode.
     */
    public static class SortAdapter {
        /**
         * Called from setSortMode only when the stored mode actually changes.
         */
        public interface Listener {
            void onSortModeChanged(ConnectionSortType sortMode);
        }

        public final Context context;
        /**
         * Keyed by groupKey(), so every request without a group shares the single "" entry.
         */
        public final Map<String, ConnectionSortType> groupModes = new HashMap<>();
        @Nullable
        public ConnectionGroupConfiguration group;
        @Nullable
        public Listener listener;

        public SortAdapter(Context context, @Nullable ConnectionGroupConfiguration group) {
            this.context = context;
            this.group = group;
        }

        public ConnectionSortType getSortMode() {
            ConnectionSortType mode = groupModes.get(groupKey());
            // With nothing stored for the group, the first enum constant is the default.
            return mode != null ? mode : ConnectionSortType.values()[0];
        }

        public void setSortMode(ConnectionSortType sortMode) {
            // Re-choosing the shown mode neither stores nor notifies; for an unsorted group,
            // tapping the first mode therefore changes nothing.
            if (sortMode == getSortMode()) {
                return;
            }
            groupModes.put(groupKey(), sortMode);
            // The listener is read once into a local, so the null check and the call use the same
            // object.
            Listener l = listener;
            if (l != null) {
                l.onSortModeChanged(sortMode);
            }
        }

        public final String groupKey() {
            return group != null ? group.getId() : "";
        }

        /**
         * The lower-cased constant name, prefixed with haf_sort_, is looked up as a string
         * resource, and the bare lower-cased name is the fallback text.
         */
        public String getName(ConnectionSortType sortMode) {
            String name = sortMode.name().toLowerCase();
            return HafasUtils.getStringByNameOrDefault(context, "haf_sort_" + name, name);
        }
    }

    @Nullable
    public SortAdapter adapter;

    public ConnectionSortOptionsLayout(Context context) {
        this(context, null);
    }

    public ConnectionSortOptionsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Stays hidden until an adapter is set.
        setVisibility(GONE);
    }

    public void setAdapter(@Nullable SortAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    /**
     * Shows the sort mode chosen for this group.
     */
    public void setGroupConfiguration(@Nullable ConnectionGroupConfiguration group) {
        if (adapter != null) {
            // Without an adapter the group is not kept anywhere, and rebuild leaves the row
            // hidden.
            adapter.group = group;
        }
        rebuild();
    }

    public final void rebuild() {
        // Old buttons are cleared first, so repeated rebuilds do not stack rows.
        removeAllViews();
        SortAdapter a = adapter;
        setVisibility(a != null ? VISIBLE : GONE);
        if (a == null) {
            return;
        }
        ConnectionSortType selected = a.getSortMode();
        // 8 dp in pixels; at density 2.0 this is 16 px on each side.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (ConnectionSortType mode : ConnectionSortType.values()) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setPadding(padding, padding, padding, padding);
            button.setText(a.getName(mode));
            button.setSelected(mode == selected);
            button.setTypeface(null, mode == selected ? Typeface.BOLD : Typeface.NORMAL);
            // The handler captures the adapter present at build time, and it redraws even when the
            // mode did not change.
            button.setOnClickListener(v -> {
                a.setSortMode(mode);
                rebuild();
            });
            // Width 0 with weight 1 gives every button an equal share of the row.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
