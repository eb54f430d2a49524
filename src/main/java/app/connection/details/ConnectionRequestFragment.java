package app.connection.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.planner.request.ConnectionRequestScreen;
import app.planner.request.viewmodel.ConnectionRequestViewModel;
import app.ui.BaseFragment;

import de.talnolor.app.MainConfig;

/**
 * The trip planner page, the start page of the "connection" navigation key: the connection
 * request header (start, destination, time, options, search) over the shared request. A search
 * opens the connections in the overview.
 */
public class ConnectionRequestFragment extends BaseFragment {

    @Nullable
    public ConnectionRequestViewModel viewModel;
    @Nullable
    public ConnectionRequestScreen requestScreen;
    public boolean searchEnabled = true;

    public ConnectionRequestFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (viewModel == null) {
            viewModel = new ConnectionRequestViewModel(requireContext());
        }
        // A new header each time the page is shown again: the old one's bindings ended with the
        // page's last removal.
        requestScreen = new ConnectionRequestScreen(viewModel, this, MainConfig.instance2.getSearchTrigger(), requireActivity(), getNavigator(), this, null);
        viewModel.extraVisible.postValue(searchEnabled);
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        View header = requestScreen.contentView;
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        page.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return page;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (requestScreen != null) {
            requestScreen.start();
        }
    }

    @Override
    public void onPause() {
        if (requestScreen != null) {
            requestScreen.stop();
        }
        super.onPause();
    }

    /**
     * Shows or hides the search button of the header.
     */
    public void setSearchEnabled(boolean enabled) {
        searchEnabled = enabled;
        if (viewModel != null) {
            viewModel.extraVisible.postValue(enabled);
        }
    }
}
