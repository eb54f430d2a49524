/*
 * Handles a tap on one picker cell: it swaps back to the picker's parent screen, then hands the
 * icon key at the holder's current adapter position to the fragment's iconListener, if one is set.
 */
package ralnevik.ui;

import android.view.View;

public class IconPickerClickListener implements View.OnClickListener {

    public final IconPickerFragment.RalneVikListAdapter adapter;

    public final IconPickerFragment.RalneVikListAdapter.IconViewHolder holder;

    public IconPickerClickListener(IconPickerFragment.RalneVikListAdapter adapter, IconPickerFragment.RalneVikListAdapter.IconViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read at click time rather than bind time, so the key matches the row
        // even after the list shifted.
        IconPickerFragment.getHost(adapter.fragment).getPageHost().swapPages(adapter.fragment.parentScreen, null, 9);
        IconPickerFragment.IconSelectListener list = adapter.fragment.iconListener;
        if (list != null) {
            list.onIconPicked(adapter.iconKeys.get(holder.getAdapterPosition()));
        }
    }
}
