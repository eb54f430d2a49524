/*
 * Handles a swipe-to-refresh gesture by asking the fragment's connection loader to reload the
 * current connection.
 */
package app.connection.kids;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.model.Connection;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	public final ConnectionDetailsFragment fragment;

	public RefreshListener(ConnectionDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		var connectionLoader = this.fragment.connectionLoader;
		Connection connection = this.fragment.viewModel.getConnectionViewModel().connection.getValue();
		// Request parameters must be set beforehand; otherwise the gesture throws instead of
		// refreshing.
		if (connectionLoader.requestParams == null) {
			throw new RuntimeException("setRequestParams() must be called before any action is performed");
		}
		// The loader is created on the first refresh.
		if (connectionLoader.loader == null) {
			connectionLoader.initLoader();
		}
		// The connection may still be null if none has loaded; it is passed on as is.
		connectionLoader.loader.refresh(connection);
	}
}
