/*
 * Lists the stored connections and the searched routes as rows built in code. onCreateView
 * inflates the page and keeps its two containers; onResume then calls showEntries, which empties
 * both containers and fills them again from the history caches. Each row passes its own cache
 * entry to a handler, which reopens it. showEntries needs the containers, so it can run only after
 * onCreateView.
 */
package app.core.ui.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.data.request.connection.ConnectionRequest;
import app.core.ui.history.list.adapter.ItemClickListener;
import app.data.model.Connection;
import app.menu.actions.ConnectionSelectHandler;
import app.menu.actions.MyTripsSelectHandler;
import app.request.task.ConnectionListItem;
import app.ui.BaseFragment;

import c.a.r.cache.CacheEntry;
import c.a.r.cache.HistoryCaches;

import de.talnolor.common.R;
import de.talnolor.ui.view.ConnectionView;

/**
 * My trips, a top-level page: the saved connections and the routes searched (favourites marked),
 * each reopened by its history handler when tapped.
 */
public class MyTripsScreen extends BaseFragment {

    /**
     * Set in onCreateView; they stay null until then, so showEntries must not be called before the
     * view exists.
     */
    public ViewGroup connectionList;
    public ViewGroup routeList;

    public MyTripsScreen() {
        setTitleRes(R.string.haf_nav_title_mytrips);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(de.talnolor.android.R.layout.haf_screen_mytrips, container, false);
        connectionList = view.findViewById(de.talnolor.android.R.id.mytrips_connections);
        routeList = view.findViewById(de.talnolor.android.R.id.mytrips_routes);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The lists are rebuilt on each resume, so entries that changed in the caches while
        // another page was shown appear on return.
        showEntries();
    }

    /**
     * Lists the entries the caches hold now.
     */
    public void showEntries() {
        // Emptied first so that repeated calls replace the rows instead of adding them a second
        // time.
        connectionList.removeAllViews();
        // A single handler serves every connection row; only the entry passed to it differs.
        ItemClickListener<Connection> connectionHandler = new MyTripsSelectHandler(appContext);
        for (CacheEntry<Connection> entry : HistoryCaches.getConnectionStore().entries()) {
            ConnectionView row = new ConnectionView(requireContext());
            row.setConnection(null, entry.getValue());
            row.setClickable(true);
            // The lambda captures the entry of its own loop pass, so each row reports the entry it
            // shows.
            row.setOnClickListener(v -> connectionHandler.onItemClick(v, entry));
            connectionList.addView(row);
        }

        routeList.removeAllViews();
        ItemClickListener<ConnectionListItem> routeHandler = new ConnectionSelectHandler(getNavigator(), appContext);
        for (CacheEntry<ConnectionListItem> entry : HistoryCaches.getRouteStore().entries()) {
            // Each route entry's value must be a ConnectionRequest; any other ConnectionListItem
            // makes this cast throw ClassCastException and stops the list.
            ConnectionRequest request = (ConnectionRequest) entry.getValue();
            // The route text is formatted from the start location's name and the destination's
            // name.
            String route = getString(R.string.haf_connection_route, request.location.getName(), request.to.getName());
            TextView row = new TextView(requireContext());
            // A favourite gets the route text wrapped in the favourite format string; other
            // entries show the plain route.
            row.setText(entry.isFavorite() ? getString(R.string.haf_mytrips_favorite, route) : route);
            // The values are pixels, not density-independent units, so the space differs between
            // screen densities.
            row.setPadding(0, 16, 0, 16);
            row.setOnClickListener(v -> routeHandler.onItemClick(v, entry));
            routeList.addView(row);
        }
    }
}
