/*
 * Lists map networks for the location screen, inflating one title row per MapNetwork with no empty
 * view. The fragment creates it with an empty list; its click listener reads items by position.
 */
package app.locationinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.map.hint.MapNetwork;
import app.ui.option.BaseAdapter2;

import de.talnolor.android.R;

import java.util.List;

public class NetworkListAdapter extends BaseAdapter2 {

    public final Context context;
    /**
     * Not final, so the whole list can be swapped; getCount and getView always read the current
     * list.
     */
    public List<MapNetwork> items;

    public NetworkListAdapter(Context context, List<MapNetwork>list ) {
        this.context = context;
        this.items = list;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Nullable
    @Override
    public View getEmptyView(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public View getView(int i, ViewGroup viewGroup) {
        // A new row is inflated on every call.
        final View view = LayoutInflater.from(context).inflate(R.layout.haf_view_location_map, viewGroup, false);
        final TextView textView = view.findViewById(de.talnolor.common.R.id.text_network_title);
        textView.setText(this.items.get(i).getTitle(textView.getContext()));
        return view;
    }
}
