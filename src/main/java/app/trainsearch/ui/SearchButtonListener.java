package app.trainsearch.ui;

import android.view.View;

import app.connection.display.ViewUtils;
import app.request.task.LocationResolver;

import de.talnolor.common.R;
import de.talnolor.ui.view.OnlineOfflineSearchButton;

public class SearchButtonListener implements OnlineOfflineSearchButton.OnSearchListener {
    public final TrainSearchRequestScreen screen;

    public SearchButtonListener(final TrainSearchRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onSearch(final View view, final boolean offline) {
        // Only an empty string counts as incomplete; text made only of spaces is still sent to the
        // resolver.
        if (screen.searchRequest.getQuery().length() > 0) {
            final LocationResolver resolver = new LocationResolver(screen.requireActivity(), screen.getNavigator(), screen, screen.searchRequest, screen.new SearchResponseHandler(screen.requireContext(), screen.getNavigator(), offline), screen, screen.getNavigator().getCurrentKey());
            new Thread(resolver).start();
        } else {
            ViewUtils.showToast(screen.requireContext(), screen.getString(R.string.haf_incomplete_input), true);
        }
    }
}
