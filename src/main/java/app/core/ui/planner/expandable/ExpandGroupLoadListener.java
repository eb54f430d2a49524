package app.core.ui.planner.expandable;

import app.core.data.request.connection.SearchCallback;
import app.core.ui.group.ExpandableGroupContent;
import app.data.model.Connection;
import app.data.model.ConnectionList;
import app.hci.task.AppUtils;
import app.request.options.ExpandViewAdapter;
import app.request.task.TaskResult;
import app.util.HafasUtils;

import de.talnolor.common.R;

/**
 * Shows the outcome of one group's loader in that group's content: a progress bar while it
 * searches, then the connections, the no-result text or the error. Each list found is also passed
 * to the adapter's listener. Loader callbacks come from its thread, so all view work is posted.
 */
public class ExpandGroupLoadListener implements SearchCallback {
    public final ExpandViewAdapter adapter;
    public final ExpandableGroupContent content;

    public ExpandGroupLoadListener(ExpandViewAdapter adapter, ExpandableGroupContent content) {
        this.adapter = adapter;
        this.content = content;
    }

    public final void showConnections(ConnectionList connections) {
        AppUtils.runOnUiThread(() -> {
            content.showConnections(connections);
            ExpandViewAdapter.ItemSelectListener listener = adapter.listener;
            if (listener != null && connections != null) {
                listener.onSelected(connections);
            }
        });
    }

    @Override
    public void onSearchStarted(SearchMode mode) {
        AppUtils.runOnUiThread(content::showLoading);
    }

    @Override
    public void onResult(SearchMode mode, ConnectionList connections) {
        showConnections(connections);
    }

    @Override
    public void onNoResult(SearchMode mode) {
        AppUtils.runOnUiThread(() -> content.showMessage(content.getContext().getText(R.string.haf_no_connection)));
    }

    @Override
    public void onConnectionUpdated(Connection connection, ConnectionList connections) {
        if (connections != null) {
            showConnections(connections);
        }
    }

    @Override
    public void onLoadMoreStarted() {
    }

    @Override
    public void onLoadMoreFinished() {
    }

    @Override
    public void onError(TaskResult result) {
        AppUtils.runOnUiThread(() -> content.showMessage(HafasUtils.getErrorText(content.getContext(), result)));
    }

    @Override
    public void onCancel() {
        AppUtils.runOnUiThread(() -> content.showMessage(content.getContext().getText(R.string.haf_search_cancelled)));
    }
}
