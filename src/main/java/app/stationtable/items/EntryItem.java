package app.stationtable.items;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.JourneyItem;

import de.talnolor.android.R;
import de.talnolor.ui.stationtable.view.StationTableEntryGroupedView;

/**
 * A journey row inside a line's group on the grouped board.
 */
public class EntryItem implements StationTableItem2 {
    public final StationTableEntryGroupedView.Model viewModel;
    @Nullable
    public View.OnClickListener clickListener;
    /**
     * The row's bottom divider shows once the row is filled.
     */
    public boolean isReady;

    public EntryItem(@NonNull JourneyItem journey, boolean departure) {
        viewModel = new StationTableEntryGroupedView.Model(journey, departure);
        isReady = true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.haf_view_stationtable_entry_grouped_view;
    }
}
