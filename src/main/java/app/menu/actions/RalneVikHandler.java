/*
 * Starts a route search to a tapped item's location, either from the current position or from a
 * start the user chooses. The start strategy is fixed in the constructor by a setting.
 * PermissionStartHandler falls back to a LocationChooser when the fine location permission or the
 * location service is missing; DefaultStartHandler always uses the current position. Both end in
 * startRoute, which builds a ConnectionRequest and hands it to NavigationUtils with the configured
 * mode. Every tapped item is also added to TakeMeThereHistory.
 */
package app.menu.actions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.data.model.DateTime;
import app.core.data.request.connection.ConnectionRequest;
import app.main.AppConfig;
import app.main.ConnectionStackNavigator;
import app.main.ScreenHost;
import app.ui.BaseFragment;
import app.location.provider.LocationServiceFactory;
import app.core.storage.TakeMeThereHistory;
import app.settings.LocationChooser;
import app.core.util.NavigationUtils;
import app.util.HafasUtils;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.data.ralnevik.RalneVikItem;
import de.talnolor.ui.ralnevik.view.RalneVikView;

public class RalneVikHandler implements RalneVikView.OnItemClickListener {

    public final Context context;
    public final ConnectionStackNavigator navigator;
    public final ScreenHost hostFragment;
    public final MainConfig.OnHistoryItemAction mode;
    public RalneVikListener startHandler;
    public TakeMeThereHistory historyStore;

    public RalneVikHandler(Context context, ConnectionStackNavigator navigator, ScreenHost hostFragment, MainConfig.OnHistoryItemAction mode) {
        this.context = context;
        this.navigator = navigator;
        this.hostFragment = hostFragment;
        this.mode = mode;

        // The setting defaults to true, so the permission-aware handler is used unless the setting
        // is explicitly false.
        if(AppConfig.sharedInstance.settings.getBoolean("RALNEVIK_ENTER_START_ON_MISSING_PERMISSION", true)) {
            startHandler = new PermissionStartHandler();
        } else {
            startHandler = new DefaultStartHandler();
        }

        historyStore = new TakeMeThereHistory(context);

    }

    @Override
    public void onItemClick(View view, RalneVikItem ralneVikItem) {
        startHandler.onItem(view, ralneVikItem);
        // The item is stored in history after the start handler runs, whether the route started at
        // once or the chooser was opened.
        historyStore.addItem(ralneVikItem);
    }

    public void startRoute(Location start, Location destination) {
        DateTime time = null;
        // With the setting at its default true, time stays null. Only when the setting is false is
        // the request given the current DateTime.
        if (!AppConfig.sharedInstance.settings.getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            time = new DateTime();
        }

        ConnectionRequest request = new ConnectionRequest(start, destination, time);
        NavigationUtils.startRequest(navigator, hostFragment, request, mode);
    }

    public interface RalneVikListener {
        void onItem(View view, RalneVikItem ralneVikItem);
    }

    public class DefaultStartHandler implements RalneVikListener {

        @Override
        public void onItem(View view, RalneVikItem ralneVikItem) {
            // Uses the current-position location with no permission or location service check.
            startRoute(HafasUtils.createCurrentPositionLocation(context), ralneVikItem.getLocation());
        }
    }

    public class PermissionStartHandler implements RalneVikListener {

        // Gives the start location callback access to the enclosing handler
        public RalneVikHandler getHandler() {
            return RalneVikHandler.this;
        }

        @Override
        public void onItem(View view, RalneVikItem ralneVikItem) {
            boolean hasPermissionAccessFineLocation = ContextCompat.checkSelfPermission(context,
                                                                                       Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            // Starting from the current position needs both the fine location permission and an
            // enabled location service. If either is missing, a chooser for the start opens
            // instead.
            if(hasPermissionAccessFineLocation && LocationServiceFactory.getInstance(context).isEnabled()) {
                startRoute(HafasUtils.createCurrentPositionLocation(context), ralneVikItem.getLocation());
            } else {
                Location destination = ralneVikItem.getLocation();

                final BaseFragment previousFragment = navigator.getPreviousPage(false);
                // StartLocationCallback receives this handler, the previous page and the
                // destination, so the chosen start can later be routed to the same destination.
                LocationChooser.Builder builder = new LocationChooser.Builder(context, previousFragment,
                                                                          new StartLocationCallback(this, previousFragment, destination));
                builder.options.hint = context.getString(R.string.haf_hint_start);
                LocationChooser locationChooser = builder.build();

                // The chooser replaces the current page. The route is started afterward from
                // StartLocationCallback, not here.
                navigator.replacePage(locationChooser, null, null, 7);
            }
        }
    }
}
