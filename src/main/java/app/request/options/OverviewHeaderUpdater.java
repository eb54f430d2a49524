/*
 * Reacts to connection request callbacks by rebuilding the overview list from the latest
 * connection list. It then tells the adapter's listener, if there is one, which list is now shown.
 * Connection updates and every status other than NOP both go through showOverview.
 */
package app.request.options;

import app.data.model.Connection;
import app.data.model.ConnectionList;
import app.core.data.request.connection.ConnectionRequestCallback;
import app.core.data.request.connection.RequestResult;
import app.core.base.resources.styles.IconStyles;
import app.ui.option.LoadedValue;
import app.core.ui.overview.OverviewHolder;

public class OverviewHeaderUpdater extends ConnectionRequestCallback {
    public final ExpandViewAdapter adapter;
    public final OverviewHolder holder;

    public OverviewHeaderUpdater(
            ExpandViewAdapter adapter,
            OverviewHolder holder
    ) {
        this.adapter = adapter;
        this.holder = holder;
    }

    public final void showOverview(ConnectionList data) {
        IconStyles styles = IconStyles.getInstance(adapter.context);
        // Each call creates a new adapter, styled with the group-header icon style, which replaces
        // the previous one on the recycler view.
        LoadedValue overviewAdapter = new LoadedValue<>(
                adapter.context,
                styles.styles.get("ConnectionOverviewGroupHeader"),
                data,
                false
        );
        holder.recyclerView.setAdapter(overviewAdapter);
        ExpandViewAdapter.ItemSelectListener listener = adapter.listener;
        // The listener may be null because ExpandViewAdapter accepts a null one.
        if (listener != null) {
            listener.onSelected(data);
        }
    }

    @Override
    public void onConnectionUpdated(Connection connection, ConnectionList data) {
        showOverview(data);
    }


    @Override
    public void onStatusChanged(RequestResult.RequestStatus status, ConnectionList data) {
        if (status != RequestResult.RequestStatus.NOP) {
            showOverview(data);
        }
    }
}
