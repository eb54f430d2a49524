package de.talnolor.app.menu.actions;

import androidx.annotation.NonNull;

import java.util.function.Supplier;

import app.main.ConnectionStackNavigator;
import app.ui.MenuItem2;
import de.talnolor.common.R;

/**
 * Switches from the "my train" screens back to the trip planner page stack.
 */
public class ShowTripPlannerMenuAction extends MenuItem2 {
    public static final String STACK_KEY = "connection";

    @NonNull
    public final Supplier<ConnectionStackNavigator> navigator;

    public ShowTripPlannerMenuAction(@NonNull Supplier<ConnectionStackNavigator> navigator) {
        // same id as the my-train action: a screen shows one of the two
        super(R.id.haf_menu_toggle_my_train, 10);
        this.navigator = navigator;
        this.titleResId = R.string.haf_nav_title_connection;
        this.iconResId = R.drawable.haf_action_trip_planner;
    }

    @Override
    public void execute() {
        navigator.get().restoreKey(STACK_KEY);
    }
}
