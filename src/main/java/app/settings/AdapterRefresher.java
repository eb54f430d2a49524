/*
 * Runnable that brings the location results list in line with screen.hasResults: it hides the
 * adapter header when there are no results, redraws the list, and sets the results view's
 * visibility with GONE as the fallback.
 */
package app.settings;

import android.view.View;

import app.connection.display.ViewUtils;

public class AdapterRefresher implements Runnable {

    public final LocationChooser screen;

    public AdapterRefresher(LocationChooser screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.adapter.hideHeader = !screen.hasResults;
        screen.adapter.notifyDataSetChanged();
        ViewUtils.setVisibilityOrDefault(
                screen.resultsView,
                screen.hasResults,
                View.GONE
        );
    }

}
