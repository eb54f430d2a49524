/*
 * Asks the navigator to restore the page stack stored under STACK_KEY.
 */
package de.talnolor.app.menu.actions;

import androidx.annotation.NonNull;

import java.util.function.Supplier;

import app.main.ConnectionStackNavigator;
import app.ui.MenuItem2;
import de.talnolor.common.R;

/**
 * Switches to the "my train" page stack.
 */
public class ShowMyTrainMenuAction extends MenuItem2 {
    public static final String STACK_KEY = "my_train";

    @NonNull
    public final Supplier<ConnectionStackNavigator> navigator;

    public ShowMyTrainMenuAction(@NonNull Supplier<ConnectionStackNavigator> navigator) {
        super(R.id.haf_menu_toggle_my_train, 10);
        this.navigator = navigator;
        this.titleResId = R.string.haf_nav_title_my_train;
        this.iconResId = R.drawable.haf_action_my_train;
    }

    @Override
    public void execute() {
        // The navigator is fetched on each run, so the one current at tap time is used;
        // ShowTripPlannerMenuAction passes "connection" the same way.
        navigator.get().restoreKey(STACK_KEY);
    }
}
