/*
 * Shows the results of a train search. The request screen creates this screen, hands it the
 * request and the offline flag, and wires a search strategy to its SearchListener. Results flow
 * from the listener into the adapter, errors become the empty view's text, and setLoading switches
 * the empty view's progress display. Tapping a trip, or finishing with exactly one trip, opens
 * that trip's details.
 */
package app.trainsearch.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.hci.task.AppUtils;
import app.connection.display.ViewUtils;
import app.data.model.Trip;
import app.main.AppConfig;
import app.main.ScreenHost;
import app.request.task.TaskResult;
import app.request.task.search.SearchCallback;
import app.request.task.search.SearchRequest;
import app.settings.JourneyDetailsScreen;
import app.trainsearch.JourneyResultAdapter;
import app.ui.BaseFragment;
import app.util.HafasUtils;

import de.talnolor.common.R;

import java.util.ArrayList;
import java.util.List;

public class TrainSearchOverviewScreen extends BaseFragment {
    public final BaseFragment parent;
    public SearchListener listener;
    public JourneyResultAdapter adapter;
    public List<Trip> results;
    public SearchRequest request;
    public TextView headerView;
    public boolean offline;
    public View offlineView;

    public TrainSearchOverviewScreen(final ScreenHost appContext, final BaseFragment parent) {
        super(appContext);
        this.parent = parent;
        setTitle2(appContext.getContext().getResources().getString(R.string.haf_nav_title_trainsearch));
        listener = new SearchListener();
        adapter = new JourneyResultAdapter(appContext.getContext());
        results = new ArrayList<Trip>(0);
        markMenuDirty();
        pendingNavigation = () -> navigateTo(parent);
    }

    @Override
    public void applyResumedState() {
        super.applyResumedState();
        // The header is the localized prefix followed by the query in quotes; for the query 123 it
        // ends in "123" in quotes. request must be assigned before this runs.
        final String text = getContext().getResources().getString(R.string.haf_trainsearch_overview_header) + " \"" + request.getQuery() + "\"";
        headerView.setText(text);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(de.talnolor.android.R.layout.haf_screen_train_search_overview, container, false);

        final ListView listView = (ListView) root.findViewById(de.talnolor.common.R.id.list_train_search_result);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());

        headerView = (TextView) root.findViewById(de.talnolor.common.R.id.header_trainsearch_overview);
        offlineView = root.findViewById(de.talnolor.common.R.id.text_offline);
        // The offline flag may still change after the view exists, so onResults applies this
        // visibility again.
        ViewUtils.setVisibilityOrDefault(offlineView, offline, View.GONE);

        return root;
    }

    public class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            final Object item = adapter.getItem(position);
            // Through the adapter, the empty-view row yields null and fails this check, so only
            // real trips open details.
            if (item instanceof Trip) {
                // A tapped trip's details screen gets this overview as its parent.
                final JourneyDetailsScreen journeyScreen = new JourneyDetailsScreen(appContext, TrainSearchOverviewScreen.this, (Trip) item, null);
                appContext.getPageHost().swapPages(journeyScreen, TrainSearchOverviewScreen.this, 7);
            }
        }
    }

    public class SearchListener implements SearchCallback {
        @Override
        public void onResults(@NonNull final List<Trip> results) {
            // Both fields point to the same list; the screen's copy is the one onSearchFinished
            // checks for a single result.
            TrainSearchOverviewScreen.this.results = results;
            adapter.results = results;
            adapter.notifyDataSetChanged();
            // Reapplied because the request screen sets the offline flag only after this screen
            // was created.
            ViewUtils.setVisibilityOrDefault(offlineView, offline, View.GONE);
        }

        @Override
        public void onCancel() {
            setLoading(false);
        }

        @Override
        public void onError(final TaskResult error) {
            final CharSequence errorText = HafasUtils.getErrorText(getContext(), error);
            // The error text is visible only while the list is empty, in the single empty-view
            // row.
            adapter.emptyView.setText(errorText);
            setLoading(false);
        }

        @Override
        public void onSearchFinished() {
            // Finalize loading.
            setLoading(false);

            // If there was only one result, show it immediately.
            if (results.size() == 1 && AppConfig.sharedInstance.settings.getBoolean("TRAINSEARCH_INSTANT_DETAILS", true)) {
                final Trip trip = results.get(0);
                // Unlike a tap, the details screen here gets the request screen as its parent
                // instead of this overview.
                final JourneyDetailsScreen journeyScreen = new JourneyDetailsScreen(appContext, parent, trip, null);
                appContext.getPageHost().swapPages(journeyScreen, TrainSearchOverviewScreen.this, 9);
            }
        }

        @Override
        public void onRawData(final byte[] data) {

        }
    }

    /**
     * Posts the change through AppUtils.runOnUiThread, so strategy callbacks and the request
     * screen can call it from any thread. The runnable captures the loading value passed in.
     */
    public final synchronized void setLoading(final boolean loading) {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.emptyView.setProgressMode(loading);
            }
        });
    }
}
