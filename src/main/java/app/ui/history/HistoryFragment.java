/*
 * Lists the routes in the route history store, one tappable text row each, and rebuilds the list
 * on every resume. onCreateView must run before onResume, because showEntries fills the
 * LinearLayout created there. A favourite's route text is wrapped in its own string.
 */
package app.ui.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.RequestParamsHolder;
import app.main.ScreenHost;
import app.request.task.ConnectionListItem;
import app.ui.BaseFragment;

import c.a.r.cache.CacheEntry;
import c.a.r.cache.HistoryCaches;

import de.talnolor.common.R;

/**
 * The history of the tabs named in its arguments (TABS; "CONNECTION": the routes searched,
 * favourites marked). A route tapped becomes the planner's shared request.
 */
public class HistoryFragment extends BaseFragment {

    public static final String ARG_TABS = "de.talnolor.ui.history.screen.TABS";

    public LinearLayout routeList;

    /**
     * With a null host, appContext stays whatever the base constructor left.
     */
    public HistoryFragment(@Nullable ScreenHost host) {
        super();
        if (host != null) {
            appContext = host;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        routeList = new LinearLayout(inflater.getContext());
        routeList.setOrientation(LinearLayout.VERTICAL);
        return routeList;
    }

    @Override
    public void onResume() {
        super.onResume();
        showEntries();
    }

    public void showEntries() {
        // Clearing first keeps repeated resumes from stacking duplicate rows.
        routeList.removeAllViews();
        String[] tabs = getArguments() != null ? getArguments().getStringArray(ARG_TABS) : null;
        // With no arguments, or no TABS array, all routes are listed. A TABS array without
        // "CONNECTION" leaves the list empty.
        if (tabs != null && !java.util.Arrays.asList(tabs).contains("CONNECTION")) {
            return;
        }
        for (CacheEntry<ConnectionListItem> entry : HistoryCaches.getRouteStore().entries()) {
            ConnectionRequest request = (ConnectionRequest) entry.getValue();
            String route = getString(R.string.haf_connection_route, request.location.getName(), request.to.getName());
            TextView row = new TextView(requireContext());
            row.setText(entry.isFavorite() ? getString(R.string.haf_mytrips_favorite, route) : route);
            row.setPadding(16, 16, 16, 16);
            // Each tap passes a newly constructed request built from the entry's request, not the
            // entry's own object.
            row.setOnClickListener(v -> RequestParamsHolder.setRequest(new ConnectionRequest(request)));
            routeList.addView(row);
        }
    }
}
