/*
 * Shows the details of one connection: a list built from the connection, start and target texts, a
 * swipe-to-refresh control and a start-navigation button. All state lives in the LiveData of the
 * passed OverviewDataSource. The view binds to that state and delegates to small observer and
 * listener classes, which read this fragment's public fields. The root view is inflated once and
 * kept, while the bindings below run again on every onCreateView call.
 */
package app.connection.kids;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.connection.display.ViewUtils;
import app.connection.request.OverviewDataSource;
import app.connection.request.OverviewListener;
import app.data.model.Connection;
import app.main.AppConfig;
import app.ui.BaseFragment;
import app.ui.LiveDataFragment;
import app.util.HafasUtils;

import de.talnolor.common.R;

public class ConnectionDetailsFragment extends LiveDataFragment {
	// parent objekt for all view references
	public View rootView;
	// fragment components
	public SwipeRefreshLayout refreshLayout;
	public View startButton;
	public ConnectionAdapter adapter;
	public final OverviewDataSource viewModel;
	public final OverviewListener connectionLoader;

	public ConnectionDetailsFragment(BaseFragment parent, OverviewDataSource viewModel,
									 OverviewListener connectionLoader) {
		this.viewModel = viewModel;
		this.connectionLoader = connectionLoader;
		// Stores a deferred navigation to the parent fragment instead of navigating now.
		pendingNavigation = () -> navigateTo(parent);
		markMenuDirty();

		// The map menu item appears only when CALROTRO_MAP_ENABLED is set.
		if (AppConfig.sharedInstance.settings.getBoolean("CALROTRO_MAP_ENABLED", false)) {
			// The map action reuses onStartNavigation, so it does nothing until a connection is
			// loaded.
			addMenuItemWithIcon(R.string.haf_action_kids_mobility_map, de.talnolor.android.R.drawable.haf_action_mobility_map, 0, this::onStartNavigation);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is cached, so a later onCreateView reuses the same hierarchy and listeners
		// instead of inflating again.
		if (rootView == null) {
			setTitle2(getContext().getString(R.string.haf_title_conn_details));

			rootView = inflater.inflate(de.talnolor.android.R.layout.haf_screen_kids_app_details, container, false);
			refreshLayout = rootView.findViewById(R.id.swipe_refresh); // optional
			startButton = rootView.findViewById(R.id.fab_start_navigation);

			if (refreshLayout != null) {
				refreshLayout.setOnRefreshListener(new RefreshListener(this));
				ViewUtils.applyAccentColor(refreshLayout);
			}

			// init view
			if (startButton != null) {
				startButton.setOnClickListener(new StartNavigationClickListener(this));
			}

			ViewUtils.applyAccentColor(refreshLayout);
		}

		{
			// BINDING START AND TARGET
			final TextView startText = rootView.findViewById(R.id.text_start);
			// The start text follows the start location LiveData, with this fragment passed as the
			// owner.
			MutableLiveData startLoc = viewModel.getLocationState().start;
			if (startText != null) {
				HafasUtils.bindText(startText, this, startLoc);
			}

			// BINDING START AND TARGET
			final TextView targetText = rootView.findViewById(R.id.text_target);
			MutableLiveData targetLoc = viewModel.getLocationState().target;
			if (targetText != null) {
				HafasUtils.bindText(targetText, this, targetLoc);
			}

			// start button follows whether the connection can be refreshed
			MutableLiveData<Boolean> reloadButtonState = viewModel.getConnectionViewModel().canRefresh;
			if (startButton != null) {
				HafasUtils.bindEnabled(startButton, this, reloadButtonState);
			}

			// BINDING CONNECTION AND REFRESHING DETAIL
			viewModel.getConnectionViewModel().connection.observe(this, new ConnectionObserver(this));
			viewModel.getConnectionViewModel().loading.observe(this, new LoadingObserver(this));
			viewModel.getConnectionViewModel().errorMessage.observe(this, new ErrorObserver(this));
		}

		return rootView;
	}

	public final void onStartNavigation() {
		// Does nothing until a connection has been loaded; the fragment's title is passed on to
		// the loader.
		Connection connection = viewModel.getConnectionViewModel().connection.getValue();
		if (connection != null) {
			connectionLoader.startNavigation(this, connection, title);
		}
	}

}
