/*
 * Opens a stations-only location chooser with a map, filled in with the current stop's name, and
 * sends the pick to the screen's LocationPickHandler, which stores it as the stop. On tablets the
 * chooser is shown as an added page; on other devices it takes the request screen's place.
 */
package app.trainsearch.ui;

import android.view.View;

import app.hci.task.AppUtils;
import app.settings.LocationChooser;
import app.ui.BaseFragment;

import de.talnolor.common.R;
import de.talnolor.data.Location;

public class StopClickListener implements View.OnClickListener {
    public final TrainSearchRequestScreen screen;

    public StopClickListener(final TrainSearchRequestScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(final View view) {
        final LocationChooser.Builder builder = new LocationChooser.Builder(screen.getContext(), screen, screen.new LocationPickHandler());
        final Location stop = screen.searchRequest.stop;
        // With no stop yet, the chooser starts with no initial text.
        final String name = stop != null ? stop.getName() : null;
        final LocationChooser.Options options = builder.options;
        options.initialText = name;
        options.stationsOnly = true;
        builder.options.showMap = true;
        final BaseFragment stopChooser = builder.build();
        stopChooser.setTitle2(screen.getContext().getString(R.string.haf_trainsearch_hint_stop_short));
        if (AppUtils.isTablet) {
            screen.appContext.getPageHost().showPage(stopChooser);
        } else {
            screen.appContext.getPageHost().swapPages(stopChooser, screen, 7);
        }
    }
}
