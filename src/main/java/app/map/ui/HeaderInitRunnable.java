/*
 * Builds the map planner screen's connection request header once the screen is ready. It creates a
 * new view model from the screen's context and wraps it in a ConnectionRequestScreen, passing the
 * screen itself in two argument positions. It then installs that request screen's content view as
 * the header. Until it has run, headerViewModel and requestActions stay null for
 * RequestStartRunnable and onResult.
 */
package app.map.ui;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.main.ConnectionStackNavigator;
import app.planner.request.ConnectionRequestScreen;
import app.planner.request.viewmodel.ConnectionRequestViewModel;

import de.talnolor.app.MainConfig;

public final class HeaderInitRunnable implements Runnable {
    public final MapPlannerScreen screen;

    public HeaderInitRunnable(MapPlannerScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        MapPlannerScreen screen = this.screen;

        Context requireContext = screen.requireContext();
        // Each run overwrites the view model, so a later run from onCreateView leaves the earlier
        // header state behind.
        screen.headerViewModel = new ConnectionRequestViewModel(requireContext, null, 2);
        ConnectionRequestViewModel headerViewmodel = screen.headerViewModel;

        MainConfig instance = MainConfig.instance2;

        MainConfig.SearchTrigger searchTrigger = instance.getSearchTrigger();
        FragmentActivity requireActivity = screen.requireActivity();
        ConnectionStackNavigator navigator = screen.getNavigator();
        screen.requestActions = new ConnectionRequestScreen(headerViewmodel, screen, searchTrigger, requireActivity, navigator, screen, null);
        // Read back through the accessor right after assignment, so this is the view just built.
        View view = MapPlannerScreen.getRequestActions(screen).contentView;

        screen.setHeaderView(view, 100, 200);
    }
}
