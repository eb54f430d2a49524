/*
 * Opens the kids navigation screen for the loaded connection when the start button is clicked.
 */
package app.connection.kids;

import android.view.View;

import app.data.model.Connection;
import app.kids.navigate.KidsNavigateFragment;

public class StartNavigationClickListener implements View.OnClickListener {
	public final ConnectionDetailsFragment fragment;

	public StartNavigationClickListener(ConnectionDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until a connection exists.
		if (this.fragment.viewModel.getConnectionViewModel().connection.getValue() == null) {
			return;
		}
		var listener = this.fragment.connectionLoader;
		Connection con = this.fragment.viewModel.getConnectionViewModel().connection.getValue();
		// The connection is handed to the navigation state as its selection, and then a navigation
		// fragment sharing that state is opened.
		listener.navigation.getState().selection.postValue(con);
		var navFragment = new KidsNavigateFragment(this.fragment, listener.navigation, listener);
		listener.requestHelper.open(navFragment, this.fragment, 7);
	}
}
