/*
 * Reruns a route from a relation history row, or first loads the route when the row has no time
 * yet. Only taps on a RelationHistoryItemView are handled, since the row's RouteEntry is read from
 * that view. A timed ConnectionRequest is rerun as a search from history, and a timed
 * StationTableRequest is opened with options. In the timed case the entry is also marked visited
 * in the request cache. An untimed row with a route starts a RouteRequestLoader, whose
 * RelationLoadingCallback clears the row's loading flag on result, error or cancel.
 */
package app.menu.actions;

import android.view.View;

import androidx.annotation.NonNull;

import app.hci.task.AppUtils;
import app.core.connection.request.SearchRequest;
import c.a.r.cache.CacheEntry;
import c.a.r.cache.CacheHolder;
import c.a.r.cache.RouteEntry;
import app.request.task.ConnectionListItem;
import app.request.task.TaskResult;
import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.RequestParamsHolder;
import app.core.data.request.route.RouteRequestCallback;
import app.core.data.request.route.RouteRequestLoader;
import c.a.r.stationtable.StationTableRequest;
import app.hci.util.HciUtilsKt;
import app.main.AppConfig;
import app.main.ScreenHost;
import app.core.ui.history.list.adapter.ItemClickListener;

import de.talnolor.app.MainConfig;
import de.talnolor.ui.history.view.RelationHistoryItemView;

public class RelationHistoryHandler implements ItemClickListener<ConnectionListItem> {
    public ScreenHost host;

    public RelationHistoryHandler(ScreenHost host) {
        this.host = host;
    }

    @Override
    public void onItemClick(@NonNull View view, @NonNull CacheEntry<ConnectionListItem> entry) {
        MainConfig.OnHistoryItemAction searchAction = MainConfig.OnHistoryItemAction.SEARCH;
        if (!(view instanceof RelationHistoryItemView)) {
            return;
        }

        final RelationHistoryItemView itemView = (RelationHistoryItemView) view;
        // historyEntry is read from the view, not from entry, so the time and route checks below
        // use the view's data.
        RouteEntry<ConnectionListItem> itemData = (RouteEntry<ConnectionListItem>) itemView.historyEntry;
        if (itemData.getTime() != null) {
            if (entry.getValue() instanceof ConnectionRequest) {
                ConnectionRequest request = new ConnectionRequest((ConnectionRequest) entry.getValue());
                // These defaults are used as-is when the configured action is SEARCH; otherwise
                // time and departure are overwritten just below.
                request.departure = true;
                request.setTime(null, false);
                request.hasExtraData = false;
                request.extraData = null;

                // Unless the configured action is SEARCH, time and direction come from the shared
                // request.
                if (AppConfig.sharedInstance.getOnHistoryItemSelected() != searchAction) {
                    ConnectionListItem latestHistoryRequest = RequestParamsHolder.getRequest();
                    request.setTime(latestHistoryRequest.time, false);
                    request.departure = latestHistoryRequest.departure;
                }

                // Stored as the shared request before the search starts.
                RequestParamsHolder.setRequest(request);

                SearchRequest searchRequest = new SearchRequest(host);
                searchRequest.request = request;
                searchRequest.autoSearch = true;
                searchRequest.fromHistory = true;
                searchRequest.start(host.getPageHost(), null, false);
            } else if (entry.getValue() instanceof StationTableRequest) {
                StationTableRequest request = new StationTableRequest((StationTableRequest) entry.getValue());
                request.departure = true;
                request.setTime(null, false);

                // The last argument is true for any configured action other than SEARCH, the same
                // rule that takes time and direction from the shared request for connection
                // requests above.
                HciUtilsKt.openConnectionWithOptions(host.getActivity(), host.getPageHost(), host.getWorkspace(), request, true, true, AppConfig.sharedInstance.getOnHistoryItemSelected() != searchAction);
            }

            ConnectionListItem item = entry.getValue();
            // Runs for any timed entry, including one whose value is neither request type, marking
            // it as visited in the request cache.
            CacheHolder.getRequestCache().visit(item);
        } else if (itemData.getRoute() != null) {
            // The item has no time yet: load its route to complete it
            boolean loading;
            // The loading flag is read under the view's lock. While it is set, repeated taps start
            // no further route load.
            synchronized (itemView) {
                loading = itemView.loading;
            }
            if (!loading) {
                itemView.setLoading(true);
                // The callback holds the item view so it can reset the view's loading flag when
                // the load ends.
                new RouteRequestLoader(host.getContext()).load(itemData.getRoute(), new RelationLoadingCallback(itemView));
            }
        }
    }

    /**
     * Keeps the base RouteRequestCallback result handling and adds a reset of the row's loading
     * flag on every outcome: result, error and cancel.
     */
    public class RelationLoadingCallback extends RouteRequestCallback {
        public final RelationHistoryItemView itemView;

        public RelationLoadingCallback(RelationHistoryItemView itemView) {
            super(host.getContext());
            this.itemView = itemView;
        }

        @Override
        public void onResult(TaskResult result) {
            super.onResult(result);

            hideLoading();
        }

        @Override
        public void onError() {
            hideLoading();
        }

        public final void hideLoading() {
            // setLoading is posted to the UI thread, since Android views must be changed there
            // whichever thread delivers the callback.
            AppUtils.runOnUiThread(new Runnable() {
                @Override public void run() {
                    itemView.setLoading(false);
                }
            });
        }

        @Override
        public void onCancel() {
            hideLoading();
        }
    }
}
