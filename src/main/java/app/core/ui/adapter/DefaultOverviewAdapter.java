/*
 * Reads the connections list held by the base adapter and builds a new ConnectionView for every
 * row, never reusing one. Row count and connection lookup both treat a missing list as empty.
 */
package app.core.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.data.model.Connection;
import app.data.model.ConnectionList;

import de.talnolor.ui.view.ConnectionView;

/**
 * Shows each connection of the list as one ConnectionView, in list order.
 */
public class DefaultOverviewAdapter extends OverviewAdapter {

    /**
     * Where a row stands in the list. A list of one connection has only a FIRST row.
     */
    public enum Position {
        FIRST,
        MIDDLE,
        LAST
    }

    public DefaultOverviewAdapter(Context context, @Nullable CharSequence headerText, boolean subscriptionMode) {
        super(context, headerText);
        this.subscriptionMode = subscriptionMode;
    }

    @Override
    public int getCount() {
        ConnectionList list = connections;
        // Before the first result the list is null, which counts as no rows.
        return list != null ? list.getConnectionCount() : 0;
    }

    @Nullable
    public Connection getConnectionAt(int position) {
        ConnectionList list = connections;
        // Out-of-range positions give null instead of throwing, and getView passes that null on to
        // the view.
        if (list == null || position < 0 || position >= list.getConnectionCount()) {
            return null;
        }
        return list.getConnection(position);
    }

    public Position getPosition(int position) {
        // With three connections: 0 is FIRST, 1 MIDDLE, 2 LAST; negative positions count as FIRST
        // and any from count minus one up as LAST.
        if (position <= 0) {
            return Position.FIRST;
        }
        return position >= getCount() - 1 ? Position.LAST : Position.MIDDLE;
    }

    @Override
    public View getView(int position, ViewGroup parent) {
        ConnectionView view = new ConnectionView(parent.getContext());
        ConnectionList list = connections;
        view.setConnection(list != null ? list.getSortOptions() : null, getConnectionAt(position));
        return view;
    }
}
