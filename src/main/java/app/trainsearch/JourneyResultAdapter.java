/*
 * Turns a list of Trip objects into JourneyInfoView rows for a list view. When the list is empty
 * it reports one row instead: the shared EmptyAdapterView, whose progress mode or error text the
 * owning screen sets. The owner refreshes the list by replacing results and calling
 * notifyDataSetChanged.
 */
package app.trainsearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.data.model.Trip;

import de.talnolor.trainsearch.JourneyInfoView;
import de.talnolor.ui.view.EmptyAdapterView;

import java.util.ArrayList;
import java.util.List;

public class JourneyResultAdapter extends BaseAdapter {
    public Context context;
    public List<Trip> results;
    public EmptyAdapterView emptyView;

    public JourneyResultAdapter(Context context) {
        this.context = context;
        results = new ArrayList<>(0);
        emptyView = new EmptyAdapterView(context);
        emptyView.setProgressMode(false);
    }

    @Override
    public int getCount() {
        // Without results a single entry holds the empty view
        return (results == null || results.isEmpty()) ? 1 : results.size();
    }

    @Override
    public Object getItem(int position) {
        // With no results, position 0 maps to null, so click handlers can ignore the empty-view
        // row.
        return results.isEmpty() ? null : results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0 && results.isEmpty()) {
            return emptyView;
        }
        JourneyInfoView itemView;
        // A recycled empty view fails this check, so a fresh row is inflated rather than reusing
        // it.
        if (convertView instanceof JourneyInfoView) {
            itemView = (JourneyInfoView) convertView;
        } else {
            itemView = JourneyInfoView.inflate(context, parent);
        }

        itemView.setAndShowData(results.get(position));
        return itemView;
    }
}
