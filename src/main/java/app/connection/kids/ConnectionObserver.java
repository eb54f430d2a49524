/*
 * Reacts to each new connection value: it creates the fragment's adapter and attaches it to the
 * list the first time, then rebuilds all items with StartTripSectionBuilder and refreshes the
 * list.
 */
package app.connection.kids;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.connection.sections.StartTripSectionBuilder;
import app.data.model.Connection;

import de.talnolor.common.R;

public class ConnectionObserver implements Observer {
	public final ConnectionDetailsFragment fragment;

	public ConnectionObserver(ConnectionDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged(@Nullable Object o) {
		Connection connection = (Connection) o;
		// The adapter is created on the first change, so rootView must already have been set by
		// onCreateView.
		if (this.fragment.adapter == null) {
			this.fragment.adapter = new ConnectionAdapter(this.fragment.getContext());
			RecyclerView recyclerView = this.fragment.rootView.findViewById(R.id.list_connection);
			recyclerView.setAdapter(this.fragment.adapter);
		}
		// A null value keeps the old items, so clearing the connection does not empty the list.
		if (connection != null) {
			this.fragment.adapter.items = new StartTripSectionBuilder(this.fragment.adapter.context, connection).buildItems();
			this.fragment.adapter.notifyDataSetChanged();
		}
	}
}
