/*
 * Starts a search from the online/offline search button. It passes the activity, the navigator and
 * the fragment, plus the button's checked state and a null last argument.
 */
package app.garbenix;

import android.view.View;

import de.talnolor.ui.view.OnlineOfflineSearchButton;

public class SearchModeListener implements OnlineOfflineSearchButton.OnSearchListener {

	public final WellaLinFragment wellaLinFragment;

	public SearchModeListener(WellaLinFragment wellaLinFragment) {
		this.wellaLinFragment = wellaLinFragment;
	}

	@Override
	public void onSearch(View v, boolean checked) {
		wellaLinFragment.startSearch(wellaLinFragment.getActivity(), wellaLinFragment.getNavigator(),
				wellaLinFragment, checked, null);
	}
}
