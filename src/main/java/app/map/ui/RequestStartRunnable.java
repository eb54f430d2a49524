/*
 * Opens the trip planner flyout for a MapPlannerScreen; openMapPlanner posts it 130 ms after
 * fading out the search button. It gives the screen's header view model and request screen to a
 * new MapPlannerFlyout, along with a callback that fades the button back in. It then shows the
 * flyout animated.
 */
package app.map.ui;

import android.content.Context;
import android.view.View;

import app.flyout.walk.MapPlannerFlyout;
import app.planner.request.ConnectionRequestScreen;
import app.planner.request.viewmodel.ConnectionRequestViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RequestStartRunnable implements Runnable {
    public final MapPlannerScreen screen;

    public RequestStartRunnable(MapPlannerScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        MapPlannerScreen screen = this.screen;

        Context context = screen.requireContext();
        // Read when the runnable runs, so these are whatever HeaderInitRunnable last installed, or
        // null if it has not run.
        ConnectionRequestViewModel headerViewModel = screen.headerViewModel;

        ConnectionRequestScreen requestActions = screen.requestActions;

        /**
         * Callback handed to the planner flyout; fades the trip search button back in.
         */
        final class ViewPostAction extends Lambda<Unit> implements Function0<Unit> {
            ViewPostAction() {
                super(0);
            }

            @Override
            public Unit invoke() {

                /* fade the button in after a short delay if it is still hidden */
                final View v = screen.tripSearchButton;
                if (v != null)
                    v.postDelayed(new ViewFadeInRunnable(v), 150);

                return Unit.INSTANCE;
            }
        }

        final ViewPostAction callback = new ViewPostAction();

        MapPlannerFlyout flyout = new MapPlannerFlyout(context, headerViewModel, requestActions, callback);
        // The screen's showFlyout override skips its fade-in for this flyout type, so the callback
        // is what restores the button.
        screen.showFlyout(flyout, true);
    }
}
