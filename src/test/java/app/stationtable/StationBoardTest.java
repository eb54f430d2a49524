/*
 * Runs the station board through real views under Robolectric against an HciServer on port 18089
 * loaded from timetable.json, checking the rows it shows against that timetable. requestPage opens
 * the board from the drawer and picks a station in the LocationChooser; search sets a time of
 * today, clicks the search button and polls until the request status leaves LOADING; rows then
 * reads the board's filtered results as "HH:MM product direction" strings. Other tests find views
 * by their shown text, click them and assert on the page or dialog that opens. Every helper reads
 * app.currentPage, so a test that builds a new activity must assign it to app first.
 */
package app.stationtable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.connection.display.ClientInfo;
import app.data.model.DateTime;
import app.data.model.JourneyItem;
import app.data.model.ResultStatus;
import app.garbenix.WellaLinFragment;
import app.hci.util.HciUtilsKt;
import app.journey.model.StopFactory;
import app.main.AppConfig;
import app.map.ui.NetworkMapFragment;
import app.map.ui.TileMapFragment;
import app.settings.LineInfoScreen;
import app.settings.LocationChooser;
import app.shortcut.StationTableShortcut;
import app.stationtable.items.EntryItem;
import app.stationtable.items.GroupHeaderItem;
import c.a.r.stationtable.StationTableRequest;
import de.talnolor.common.R;
import de.talnolor.data.Location;
import de.talnolor.location.info.LineStatusLineView;
import de.talnolor.hci.model.HCIStop;
import de.talnolor.main.AppStartTest;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ui.view.StopTimeView;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.hci.HciServer;
import stubs.maps.MapServer;

/**
 * The station board as a user runs it from the drawer, against the HCI stand-in's timetable
 * (Harbour: Tram 1 to University every 10 minutes from 05:00, Express 4 to Airport every 30 from
 * 06:00; Tram 1 from University arrives 14 minutes after it left there).
 */
@RunWith(RobolectricTestRunner.class)
public class StationBoardTest {

    HciServer server;
    /**
     * Every helper reads currentPage from this activity; the shortcut test replaces it with the
     * activity that its intent opened.
     */
    TalnolorApp app;

    @Before
    public void start() throws Exception {
        server = HciServer.start(18089, Path.of("stubs/hci-server/timetable.json"));
        app = AppStartTest.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Opens the drawer entry and, in its station chooser, types the text and picks the match (or takes the text as typed). */
    WellaLinFragment requestPage(String text, String match) throws Exception {
        ListView menu = app.findViewById(de.talnolor.android.R.id.haf_nav_list);
        // The drawer position is the index of "stationtable" in the nav stack names array, which
        // relies on the list's item positions following that array.
        int board = Arrays.asList(app.getResources().getStringArray(de.talnolor.android.R.array.haf_nav_stacknames)).indexOf("stationtable");
        menu.performItemClick(null, board, board);
        AppStartTest.idle(200);
        WellaLinFragment page = (WellaLinFragment) app.currentPage;
        // The click replaces the board with the LocationChooser as the current page.
        page.locationInput.view.performClick();
        AppStartTest.idle(200);
        LocationChooser chooser = (LocationChooser) app.currentPage;
        chooser.searchField.setText(text);
        // Gives the chooser's location search 1000 ms to fill the result list before it is read.
        AppStartTest.idle(1000);
        if (match == null) {
            // With no match to pick, the IME search action submits the text as typed, which is how
            // an unknown station such as "zzz" reaches the board.
            chooser.searchField.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        } else {
            RecyclerView results = chooser.resultsView;
            // Measuring and laying out at 1080 by 1920 pixels makes the RecyclerView create and
            // bind its visible rows; without a layout it has no children to search.
            results.measure(0, 0);
            results.layout(0, 0, 1080, 1920);
            for (int i = 0; i < results.getChildCount(); i++) {
                TextView name = results.getChildAt(i).findViewById(R.id.text_location_name);
                // Every shown row whose name equals match is clicked, and a match outside the
                // laid-out rows is never clicked.
                if (match.equals(name.getText().toString())) {
                    results.getChildAt(i).performClick();
                }
            }
        }
        AppStartTest.idle(200);
        return (WellaLinFragment) app.currentPage;
    }

    /** Searches the page's board at the time of today (minutes after midnight); the result list of its tab shown. */
    StationTableFragment search(WellaLinFragment page, int minutes) throws Exception {
        page.requestTimeModel.setTime(today(minutes));
        // The button is a field of the page's searchButton view, so the click goes through the
        // same listener a user's tap would.
        page.searchButton.searchButton.performClick();
        AppStartTest.idle(2000);
        // a board still loading later swaps itself in again over what the test opened from it
        for (int i = 0; i < 50 && !loaded(); i++) {
            AppStartTest.idle(200);
        }
        // The list is read from the tab that is shown, so after a tab change it is that tab's
        // list.
        return shownList();
    }

    boolean loaded() {
        // Gives null when the current page is not the board, for example while the chooser is
        // still showing, so polling goes on until the board is back and done loading.
        ResultStatus status = app.currentPage instanceof app.wellalin.StationTableFragment ? shownList().viewModel.getSearchRequest().status.getValue() : null;
        return status != null && status != ResultStatus.LOADING;
    }

    static DateTime today(int minutes) {
        Calendar today = Calendar.getInstance();
        // Only hour and minute are set, so the date, seconds and milliseconds stay as they are
        // now; 450 gives 07:30 today.
        today.set(Calendar.HOUR_OF_DAY, minutes / 60);
        today.set(Calendar.MINUTE, minutes % 60);
        return new DateTime(today.getTime());
    }

    StationTableFragment shownList() {
        // The board page holds one list per tab, and getCurrentFragment picks the one on screen.
        return (StationTableFragment) ((app.wellalin.StationTableFragment) app.currentPage).tabHostView.getCurrentFragment();
    }

    /** The board's rows as "time line direction". */
    static List<String> rows(StationTableFragment list) {
        List<String> rows = new ArrayList<>();
        StationTableViewModel board = list.viewModel.getSearchRequest();
        // Departure boards read each stop's departure time and arrival boards its arrival time.
        boolean departure = board.isDeparture();
        // filteredResults reflects the product filter, so tapping Tram changes what this returns.
        for (Object journey : board.filteredResults.getValue().messages) {
            JourneyItem item = (JourneyItem) journey;
            int time = departure ? item.getStop().getDepartureTime() : item.getStop().getArrivalTime();
            // Times are zero-padded: an arrival at 454 minutes gives "07:34".
            rows.add(String.format("%02d:%02d %s %s", time / 60, time % 60, item.getProduct().getName(), item.getDirection()));
        }
        return rows;
    }

    /** Taps the shown view with this text. */
    void tap(View view, String text) {
        // isShown skips hidden views with the same text; the search does not stop at a match, so
        // every shown view with that text is clicked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tap(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void theDrawerEntryShowsThePickedStationsDeparturesAndArrivals() throws Exception {
        StationTableFragment departures = search(requestPage("harb", "Harbour"), 7 * 60 + 30);
        // At 07:30 Tram 1 (every 10 minutes) and Express 4 (every 30) both leave Harbour, and the
        // next trip is Tram 1 at 07:40.
        assertEquals(Arrays.asList("07:30 Tram 1 University", "07:30 Express 4 Airport", "07:40 Tram 1 University"), rows(departures).subList(0, 3));
        tap(app.currentPage.getView(), "Arrivals");
        AppStartTest.idle(2000);
        // A Tram 1 that left University at 07:20 arrives at Harbour 14 minutes later, at 07:34.
        assertEquals("07:34 Tram 1 Harbour", rows(shownList()).get(0));
    }

    @Test
    public void aShortcutsIntentOpensTheBoardOfItsRequest() throws Exception {
        StationTableRequest request = new StationTableRequest(Location.createLocation("{\"name\":\"Airport\",\"type\":1,\"id\":\"AIR\"}"), today(7 * 60 + 30), false);
        Intent intent = new StationTableShortcut(request).createIntent(app);
        // setup takes the new activity through to resumed, so the intent is handled as a launch
        // would handle it.
        TalnolorApp opened = Robolectric.buildActivity(TalnolorApp.class, intent).setup().get();
        // The helpers read app, so they now see the activity the shortcut opened.
        app = opened;
        AppStartTest.idle(3000);
        assertTrue(app.currentPage instanceof app.wellalin.StationTableFragment);
        assertEquals("07:36 Bus 3 Airport", rows(shownList()).get(0));
    }

    @Test
    public void theBoardHoldsTheHoursTripsFromTheTimetableOrTellsOfAnUnknownStation() throws Exception {
        List<String> rows = rows(search(requestPage("harb", "Harbour"), 7 * 60 + 30));
        // From 07:30 to 08:20 there are six Tram 1 trips (07:30 to 08:20) and two Express 4 trips
        // (07:30 and 08:00), eight rows in all.
        assertEquals(8, rows.size());
        assertEquals("08:20 Tram 1 University", rows.get(rows.size() - 1));

        // Back leaves the result so that requestPage can open the board from the drawer again.
        app.currentPage.handleBackPress();
        StationTableFragment unknown = search(requestPage("zzz", null), 7 * 60 + 30);
        assertEquals("No matching location was found.", unknown.emptyView.getText().toString());
    }

    @Test
    public void theProductFilterAndGroupingArrangeTheRows() throws Exception {
        StationTableFragment list = search(requestPage("harb", "Harbour"), 7 * 60 + 30);
        tap(app.currentPage.getView(), "Tram");
        AppStartTest.idle(500);
        List<String> trams = rows(list);
        // The Tram filter leaves the six Tram 1 trips of the eight.
        assertEquals(6, trams.size());
        assertTrue(trams.stream().allMatch(row -> row.contains("Tram 1")));

        // A second Tram tap clears the filter, and group mode then orders rows under one header
        // per line.
        tap(app.currentPage.getView(), "Tram");
        list.viewModel.overviewModel.filterLoader.groupMode.setValue(true);
        AppStartTest.idle(500);
        StationTableAdapter adapter = (StationTableAdapter) list.stationList.getAdapter();
        List<String> grouped = new ArrayList<>();
        for (Object item : adapter.items) {
            if (item instanceof GroupHeaderItem) {
                grouped.add(((GroupHeaderItem) item).lineName.toString());
            } else if (item instanceof EntryItem) {
                grouped.add(((EntryItem) item).viewModel.journey.getDirection());
            }
        }
        // Each header is followed by its entries' directions: six University rows under Tram 1 and
        // two Airport rows under Express 4.
        assertEquals(Arrays.asList("Tram 1", "University", "University", "University", "University", "University", "University",
                "Express 4", "Airport", "Airport"), grouped);
    }

    @Test
    public void theInfoTabTakesTheStationAsDestinationOfTheTripPlanner() throws Exception {
        search(requestPage("harb", "Harbour"), 7 * 60 + 30);
        tap(app.currentPage.getView(), "Info");
        AppStartTest.idle(1000);
        tap(app.currentPage.getView(), "As destination");
        AppStartTest.idle(1000);
        // As destination switches to the trip planner, whose target field now shows the station.
        assertEquals("Harbour", ((TextView) app.findViewById(R.id.input_target)).getText().toString());
    }

    /** The shown texts under view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // all lists the tree depth-first with each view before its children, so the texts come out
        // in that order.
        for (View v : all(view, new ArrayList<>())) {
            if (v instanceof TextView && v.isShown()) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void theInfoTabListsTheStationsTariffsAndAllTariffsOpensTheirList() throws Exception {
        search(requestPage("airp", "Airport"), 7 * 60 + 30);
        tap(app.currentPage.getView(), "Info");
        // Polls up to 50 times at 200 ms until the day ticket price is shown, because the tariff
        // info loads after the tab opens.
        for (int i = 0; i < 50 && !texts(app.currentPage.getView()).contains("€7.50"); i++) {
            AppStartTest.idle(200);
        }
        List<String> info = texts(app.currentPage.getView());
        assertTrue(info.toString(), info.containsAll(Arrays.asList("Single ticket", "€2.90", "Day ticket", "€7.50", "Zone 3")));
        tap(app.currentPage.getView(), "All tariffs");
        AppStartTest.idle(1000);
        assertTrue(app.currentPage instanceof app.tariff.TariffListScreen);
        assertTrue(texts(app.currentPage.getView()).containsAll(Arrays.asList("1 zone", "Single ticket", "€2.90")));
    }

    @Test
    public void theInfoTabListsTheNetworkMapsOfTheStationAndOpensOne() throws Exception {
        MapServer maps = MapServer.start(18091, Path.of("stubs/map-server/maps.json"));
        try {
            ListView menu = app.findViewById(de.talnolor.android.R.id.haf_nav_list);
            int entry = Arrays.asList(app.getResources().getStringArray(de.talnolor.android.R.array.haf_nav_stacknames)).indexOf("networkmap");
            menu.performItemClick(null, entry, entry);
            AppStartTest.idle(1000);
            ((NetworkMapFragment) app.currentPage).refreshMaps();
            AppStartTest.idle(1000);
            search(requestPage("harb", "Harbour"), 7 * 60 + 30);
            tap(app.currentPage.getView(), "Info");
            for (int i = 0; i < 50 && !texts(app.currentPage.getView()).contains("City network"); i++) {
                AppStartTest.idle(200);
            }
            // Only the station's own maps are listed, so Regional network is absent.
            assertFalse(texts(app.currentPage.getView()).contains("Regional network"));
            View map = all(app.currentPage.getView(), new ArrayList<>()).stream()
                    .filter(v -> v instanceof TextView && v.isShown() && "City network".equals(((TextView) v).getText().toString())).findFirst().get();
            // Climbs from the title text to its first clickable ancestor, the row that handles the
            // click.
            while (!map.isClickable()) {
                map = (View) map.getParent();
            }
            map.performClick();
            AppStartTest.idle(500);
            assertEquals("citynet", ((TileMapFragment) app.currentPage).selectedMap.getName());
        } finally {
            maps.stop();
        }
    }

    @Test
    public void aLoadedBoardShowsTheVersionDialogOnlyOnceTheServerHasRefusedTheAppVersion() throws Exception {
        StationTableFragment list = search(requestPage("harb", "Harbour"), 7 * 60 + 30);
        // A normal load shows no dialog while the server has not refused the version.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ClientInfo refused = new ClientInfo();
        refused.versionState = ClientInfo.VersionState.DENIED;
        refused.message = "This version is no longer served.";
        HciUtilsKt.saveClientInfo(app, refused);
        // Calls the observer directly with SUCCESS as if a load had just finished, so that it
        // reads the refused client info saved above.
        new LoadStateObserver(list).onChanged(ResultStatus.SUCCESS);
        AppStartTest.idle(500);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(refused.message));
    }

    @Test
    public void autoRefreshSearchesAgainOnceTheIntervalHasPassedSinceTheLastLoad() throws Exception {
        StationTableFragment list = search(requestPage("harb", "Harbour"), 7 * 60 + 30);
        // The setting is in seconds and is turned into milliseconds; 0 is used when it is absent.
        DelayedSearchTask task = new DelayedSearchTask(list, 1000L * AppConfig.sharedInstance.settings.getInt("STATIONTABLE_AUTO_REFRESH_INTERVAL", 0));
        task.run();
        // Run right after a load, the task does not ask for a refresh.
        assertFalse(list.refreshRequested);
        // Moving the last load 60 seconds into the past makes the interval count as elapsed on the
        // next run.
        list.lastRefreshTime -= 60_000;
        task.run();
        assertTrue(list.refreshRequested);
    }

    /** All views under view, itself first. */
    static List<View> all(View view, List<View> into) {
        // Each view is added before its children, into the list the caller passes, and that same
        // list is returned.
        into.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    @Test
    public void theInfoTabsProductRowListsItsLinesAndALineWithMessagesOpensThem() throws Exception {
        search(requestPage("hosp", "Hospital"), 7 * 60 + 30);
        tap(app.currentPage.getView(), "Info");
        AppStartTest.idle(1000);
        // The first shown "Tram" text is the product row on the Info tab; the loop below climbs to
        // its clickable ancestor.
        View tram = all(app.currentPage.getView(), new ArrayList<>()).stream()
                .filter(v -> v instanceof TextView && v.isShown() && "Tram".equals(((TextView) v).getText().toString())).findFirst().get();
        while (!tram.isClickable()) {
            tram = (View) tram.getParent();
        }
        tram.performClick();
        AppStartTest.idle(500);
        // Opens the first clickable line row, the one with messages, which leads to the line's
        // info screen.
        all(app.currentPage.getView(), new ArrayList<>()).stream()
                .filter(v -> v instanceof LineStatusLineView && v.isClickable()).findFirst().get().performClick();
        for (int i = 0; i < 50 && !lineMessageShown(); i++) {
            AppStartTest.idle(200);
        }
        assertTrue(app.currentPage instanceof LineInfoScreen);
        assertTrue(lineMessageShown());
    }

    boolean lineMessageShown() {
        // The null check keeps the search from running while the new page has no view yet.
        return app.currentPage.getView() != null && all(app.currentPage.getView(), new ArrayList<>()).stream().anyMatch(v -> v instanceof TextView
                && "Step-free boarding at all stops.".equals(((TextView) v).getText().toString()));
    }

    @Test
    public void inCountdownModeATimeWithinTheHourShowsTheMinutesLeft() {
        // The board reads countdown mode from the stboardmodus preferences, so the switch takes
        // effect without a restart.
        app.getSharedPreferences("stboardmodus", 0).edit().putBoolean("countdownMode", true).commit();
        assertEquals("In 10 min", boardTime(10));
        // 90 minutes is outside the hour, so it is shown as a clock time even in countdown mode.
        assertTrue(boardTime(90).matches("\\d\\d:\\d\\d"));
        app.getSharedPreferences("stboardmodus", 0).edit().putBoolean("countdownMode", false).commit();
        assertTrue(boardTime(10).matches("\\d\\d:\\d\\d"));
    }

    /** The board's text for a departure in the minute after the given minutes from now. */
    String boardTime(int minutes) {
        // The extra minute, together with the whole-minute stop time below, puts the departure
        // inside the minute after now plus minutes: at 07:30:20 with 10, at is 07:41:20 and the
        // stop time 07:41:00, 10 minutes 40 seconds ahead, which the assertion expects as "In 10
        // min".
        DateTime at = new DateTime(new java.util.Date(System.currentTimeMillis() + minutes * 60_000L + 60_000L));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new java.util.Date(at.getMillis()));
        HCIStop stop = new HCIStop();
        // The stop time is written as HHmmss with zero seconds, in the same hour and minute as at.
        stop.setDTimeS(String.format("%02d%02d00", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
        return new StopTimeView.Model(new StopFactory.HciStop(stop, null), true, false, at.getDate(), "stationtable").getText(app).toString();
    }
}
