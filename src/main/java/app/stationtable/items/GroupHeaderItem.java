package app.stationtable.items;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import de.talnolor.android.R;

/**
 * The header of one line's group on the grouped board: its product icon and line name.
 */
public class GroupHeaderItem implements StationTableItem2 {
    /**
     * Stable for the same line, so the list keeps the row across refreshes.
     */
    public final int headerId;
    public final CharSequence lineName;
    @Nullable
    public final Drawable productIcon;

    public GroupHeaderItem(int headerId, CharSequence lineName, @Nullable Drawable productIcon) {
        this.headerId = headerId;
        this.lineName = lineName;
        this.productIcon = productIcon;
    }

    @Override
    public int getLayoutId() {
        return R.layout.haf_view_stationtable_entry_group_header;
    }
}
