package app.stationtable.items;

import androidx.annotation.NonNull;

import app.data.model.JourneyItem;

import de.talnolor.android.R;

/**
 * A journey row of the chronological board: time, product, line, direction and platform.
 */
public class GroupedEntryItem extends StationTableItem {
    /**
     * Minimum widths of the time and line name columns, so the rows line up; 0 lets each row
     * size its own.
     */
    public int stopTimeMinWidth;
    public int lineNameMinWidth;

    public GroupedEntryItem(@NonNull StationTableFormatter formatter, @NonNull JourneyItem entry, boolean isDeparture, boolean isExpanded, boolean hasAlternative) {
        super(formatter, entry, isDeparture, isExpanded, hasAlternative);
    }

    /**
     * The minute refresh: the row's time models hold the stop and date, and the time view works
     * out the countdown from them when it is bound, so nothing here is recomputed.
     */
    @Override
    public void bind() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.haf_view_stationtable_entry_ungrouped;
    }
}
