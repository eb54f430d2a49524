/*
 * Shows journey details for the user's own train, with its own title and with "take as my train"
 * turned off. Tapping a stop opens a popup menu, and configuration flags decide which items
 * remain. The items lead to one of three paths: a connection search starting at the stop, a
 * station board for departures or arrivals (optionally tied to this trip for feeder or fetcher
 * display), or an info board. Both searches use buildDateTime, which combines the stop's time with
 * the journey's date.
 */
package app.settings;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;

import app.data.model.DateTime;
import app.data.model.Stop2;
import app.data.model.Trip;
import app.core.data.request.connection.ConnectionRequest;
import c.a.r.stationtable.StationTableRequest;
import app.main.AppConfig;
import app.main.ScreenHost;
import app.hci.util.HciUtilsKt;
import app.core.connection.request.SearchRequest;
import app.wellalin.BoardType;
import app.wellalin.StationTableFragment;

import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes;

public class MyTrainScreen extends JourneyDetailsScreen implements ContentScreen {

    public MyTrainScreen(ScreenHost screenHost, Trip trip) {
        super(screenHost, null, trip, null);
        this.setTitle2(this.requireContext().getString(R.string.haf_nav_title_mytrain));
    }

    @Override
    public boolean isUseAsDepartureVisible() {
        return AppConfig.sharedInstance.settings.getBoolean("MY_TRAIN_SHOW_USE_AS_DEPARTURE", false);
    }

    @Override
    public boolean canTakeAsMyTrain() {
        return false;
    }

    /**
     * Uses the stop's time and the journey's date, falling back to the current time and date.
     */
    @NonNull
    public final DateTime buildDateTime(Stop2 stop, boolean isDeparture) {
        DateTime now = new DateTime();
        // A negative stop time falls back to the current time of day.
        int time = HciUtilsKt.getStopTime(stop, isDeparture);
        if (time < 0) {
            time = now.getCurrentTime();
        }

        // If the journey carries no date, today's date is used.
        DateTime date = this.journey.getRouteRef().getDateTime();
        if (date == null) {
            date = now;
        }

        // Example: a journey on day D with stop time T yields D at T. With no stop time it yields
        // D at the current time of day, and with neither it yields today at the current time.
        return DateTime.of(date.getDate(), time);
    }

    @Override
    @NonNull
    public JourneyContent.StopClickListener createStopClickListener() {
        return (stop, view) -> {
            PopupMenu popupMenu = new PopupMenu(MyTrainScreen.this.requireContext(), view);
            popupMenu.getMenuInflater().inflate(de.talnolor.android.R.menu.haf_mytrain_actions, popupMenu.getMenu());
            // In info-only mode only the info item is kept from the three board items. Otherwise
            // info is removed, and departure and arrival are kept.
            if (AppConfig.getAppConfig().isMyTrainInfoOnly()) {
                popupMenu.getMenu().removeItem(R.id.menu_show_departure);
                popupMenu.getMenu().removeItem(R.id.menu_show_arrival);
            } else {
                popupMenu.getMenu().removeItem(R.id.menu_show_info);
            }

            if (AppConfig.getAppConfig().isTakeLocationHidden()) {
                popupMenu.getMenu().removeItem(R.id.menu_take_location_as_start);
            }

            // With feeder and fetcher display on, a stop with a feeder index offers feeder instead
            // of arrival, and a stop with a fetcher index offers fetcher instead of departure. An
            // index of -1 removes that item. With the display off, both items are removed.
            if (MainConfig.getInstance().isLocationInfoFeederFetcherShown()) {
                if (stop.getFeederIndex() == -1) {
                    popupMenu.getMenu().removeItem(R.id.menu_show_feeder);
                } else {
                    popupMenu.getMenu().removeItem(R.id.menu_show_arrival);
                }

                if (stop.getFetcherIndex() == -1) {
                    popupMenu.getMenu().removeItem(R.id.menu_show_fetcher);
                } else {
                    popupMenu.getMenu().removeItem(R.id.menu_show_departure);
                }
            } else {
                popupMenu.getMenu().removeItem(R.id.menu_show_feeder);
                popupMenu.getMenu().removeItem(R.id.menu_show_fetcher);
            }

            popupMenu.setOnMenuItemClickListener((item) -> {
                // Departure and fetcher both open a departure board, and arrival and feeder both
                // open an arrival board. An unknown item returns false, so the click is not
                // consumed.
                if (item.getItemId() != R.id.menu_show_departure && item.getItemId() != R.id.menu_show_fetcher) {
                    if (item.getItemId() != R.id.menu_show_arrival && item.getItemId() != R.id.menu_show_feeder) {
                        if (item.getItemId() == R.id.menu_take_location_as_start) {
                            MyTrainScreen.this.takeLocationAsStart(stop);
                        } else {
                            if (item.getItemId() != R.id.menu_show_info) {
                                return false;
                            }

                            MyTrainScreen.this.showTrainInfo(stop);
                        }
                    } else {
                        MyTrainScreen.this.searchFromTrain(stop, false);
                    }
                } else {
                    MyTrainScreen.this.searchFromTrain(stop, true);
                }

                return true;
            });
            popupMenu.show();
        };
    }

    public final void takeLocationAsStart(Stop2 stop) {
        // Only an origin is set. The time is built from the stop's arrival time because false is
        // passed.
        ConnectionRequest request = new ConnectionRequest(stop.getLocation(), null, this.buildDateTime(stop, false));
        SearchRequest searchRequest = new SearchRequest(this.appContext);
        searchRequest.request = request;
        searchRequest.requestCode = 200;
        searchRequest.start(this.getNavigator(), null, false);
    }

    public final void searchFromTrain(Stop2 stop, boolean isDeparture) {
        StationTableRequest request = new StationTableRequest(stop.getLocation(), this.buildDateTime(stop, isDeparture), isDeparture);
        // The board is searched offline only when train info is present, and online preferred
        // otherwise.
        request.searchMode = this.hasTrainInfo() ? TalnolorDataTypes.SearchMode.OFFLINE_ONLY : TalnolorDataTypes.SearchMode.ONLINE_PREFERRED;
        // The trip and the stop are attached only when feeder and fetcher display is on, so the
        // board can relate to this train.
        if (MainConfig.instance2.isLocationInfoFeederFetcherShown()) {
            request.trip = this.journey;
            request.stop = stop;
        }

        StationTableFragment screen = HciUtilsKt.createScreen(this.requireContext(), this, null, request);
        this.getNavigator().swapPages(screen, this, 7);
    }

    public final void showTrainInfo(Stop2 stop) {
        // Opens the board on its info tab for the stop's location, with no time given.
        StationTableFragment screen = HciUtilsKt.createScreenForLocation(this.requireContext(), this, new StationTableFragment.TabSelection(null, BoardType.INFO), stop.getLocation(), null);
        this.getNavigator().swapPages(screen, this, 7);
    }

}
