/*
 * Mirrors the loading flag onto the fragment's swipe-refresh spinner, treating null as not
 * loading. It does nothing when the layout has no refresh view.
 */
package app.connection.kids;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

public class LoadingObserver implements Observer {
	public final ConnectionDetailsFragment fragment;

	public LoadingObserver(ConnectionDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged(@Nullable Object o) {
		Boolean loading = (Boolean) o;
		if (this.fragment.refreshLayout != null) {
			this.fragment.refreshLayout.setRefreshing(loading != null ? loading : false);
		}
	}
}
