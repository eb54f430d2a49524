package de.talnolor.main;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.main.BaseNavigationActivity;
import app.connection.details.ConnectionRequestFragment;
import app.core.ui.history.MyTripsScreen;
import app.settings.SettingsFragment;
import app.trainsearch.ui.TrainSearchRequestScreen;
import app.ui.BaseFragment;

/**
 * The main activity. Its navigation keys each open their screen.
 */
public class TalnolorApp extends BaseNavigationActivity {

    public BaseFragment currentPage;

    @Nullable
    @Override
    public BaseFragment createRootPage(@NonNull String key) {
        switch (key) {
            case "connection":
                return new ConnectionRequestFragment();
            case "mytrips":
                return new MyTripsScreen();
            case "settings":
                return new SettingsFragment(null);
            case "trainsearch":
                return new TrainSearchRequestScreen(this, null);
            default:
                return null;
        }
    }

    /**
     * ACTION_SHOW_CONNECTION opens the trip planner.
     */
    @Override
    public boolean handleIntent() {
        Intent intent = getIntent();
        if ("de.talnolor.android.ACTION_SHOW_CONNECTION".equals(intent.getAction())) {
            restoreKey("connection");
            return true;
        }
        return false;
    }

    @Override
    public void onPageChanged(BaseFragment page) {
        currentPage = page;
        super.onPageChanged(page);
    }
}
