package de.talnolor.main;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.main.BaseNavigationActivity;
import app.connection.details.ConnectionRequestFragment;
import app.core.ui.history.MyTripsScreen;
import app.settings.SettingsFragment;
import app.trainsearch.ui.TrainSearchRequestScreen;
import app.garbenix.WellaLinFragment;
import app.core.util.NavigationUtils;
import app.request.task.ConnectionListItem;
import app.shortcut.StationTableShortcut;
import c.a.r.stationtable.StationTableRequest;
import app.ui.BaseFragment;
import app.util.HafasUtils;
import app.util.ticketing.shop.TicketShopScreen;
import de.talnolor.ticketing.TicketEosConnector;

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
            case "stationtable":
                return new WellaLinFragment();
            case "ticket_shop":
                // The EOS mobile shop opens its dashboard in its own activity; the web shop's tickets show here.
                TicketEosConnector mobileShop = HafasUtils.createTicketingConnector(TicketEosConnector.class);
                if (mobileShop != null) {
                    mobileShop.showTicketsScreen(this, TicketEosConnector.TICKETS_DASHBOARD);
                    return null;
                }
                return new TicketShopScreen(this, null);
            default:
                return null;
        }
    }

    /**
     * ACTION_SHOW_CONNECTION opens the trip planner; a station board shortcut's intent opens the
     * board of its request over the board's request page.
     */
    @Override
    public boolean handleIntent() {
        Intent intent = getIntent();
        if ("de.talnolor.android.ACTION_SHOW_CONNECTION".equals(intent.getAction())) {
            restoreKey("connection");
            return true;
        }
        if (StationTableShortcut.ACTION.equals(intent.getAction())) {
            StationTableRequest request = ConnectionListItem.deserialize(StationTableRequest.class, intent.getStringExtra(StationTableShortcut.EXTRA_REQUEST));
            if (request == null || request.location == null) {
                return false;
            }
            restoreKey("stationtable");
            NavigationUtils.openDetails(this, this, getWorkspace(), request);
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
