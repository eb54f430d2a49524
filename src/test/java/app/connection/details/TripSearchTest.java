/*
 * Runs trip searches through the start screen and checks the connections and messages that come
 * back. It also lends its helpers to the other classes in this package, which hold an instance and
 * call start() and stop() themselves. start() brings up HciServer with the timetable file and the
 * app. type opens a location chooser and enters text, pick and enter finish the choice from the
 * suggestions or as typed, and searchAt sets the time of today and presses search. times renders a
 * connection for the assertions as hours:minutes from minute-of-day values.
 */
package app.connection.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Connection;
import app.settings.DateTimePickerDialogFragment;
import app.settings.LocationChooser;
import app.settings.location.LocationSearchResult;
import de.talnolor.common.R;
import de.talnolor.main.AppStartTest;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ui.view.OnlineOfflineSearchButton;

import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.hci.HciServer;

/**
 * The trip search as a user runs it from the start screen, against the HCI stand-in and its
 * timetable (Tram 1: Harbour 05:00 and every 10 minutes, Old Town +3, University +14).
 */
@RunWith(RobolectricTestRunner.class)
public class TripSearchTest {

    HciServer server;
    /**
     * Set by start(), or assigned directly by a class that reuses these helpers with its own app.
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

    /** Opens the location chooser of the start or destination input and types the text. */
    LocationChooser type(int input, String text) throws Exception {
        // The click makes the chooser the current page, which the cast relies on. The 1000 ms wait
        // lets suggestions for the text arrive before they are read.
        app.findViewById(input).performClick();
        AppStartTest.idle(200);
        LocationChooser chooser = (LocationChooser) app.getCurrentPage();
        chooser.searchField.setText(text);
        AppStartTest.idle(1000);
        return chooser;
    }

    /** Types the text and picks the match with that name from the chooser's list. */
    void pick(int input, String text, String match) throws Exception {
        RecyclerView results = type(input, text).resultsView;
        // RecyclerView creates its item views only in a layout pass, so the list is measured and
        // laid out at 1080 by 1920 first; only rows within that height are searched.
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        for (int i = 0; i < results.getChildCount(); i++) {
            TextView name = results.getChildAt(i).findViewById(R.id.text_location_name);
            // The match must equal the whole name; if it is absent, the method ends with "no
            // match" and the name.
            if (match.equals(name.getText().toString())) {
                results.getChildAt(i).performClick();
                AppStartTest.idle(200);
                return;
            }
        }
        throw new AssertionError("no match " + match);
    }

    /** Types the text and takes it as it is with the search key. */
    void enter(int input, String text) throws Exception {
        // The search key takes the text itself as the location, with no pick from the list. It is
        // resolved or reported unknown only when the trip is searched.
        type(input, text).searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStartTest.idle(200);
    }

    /** Sets the time of today in the date and time dialog, then searches. */
    void searchAt(int minutes) throws Exception {
        app.findViewById(R.id.button_datetime).performClick();
        AppStartTest.idle(200);
        // The last DateTimePickerDialogFragment found is used; with none open, picker stays null
        // and the line after the loop throws.
        DateTimePickerDialogFragment picker = null;
        for (Fragment fragment : app.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DateTimePickerDialogFragment) {
                picker = (DateTimePickerDialogFragment) fragment;
            }
        }
        // minutes counts from midnight: 7 * 60 + 30 = 450 gives hour 450 / 60 = 7 and minute 450 %
        // 60 = 30.
        picker.timePicker.setCurrentHour(minutes / 60);
        picker.timePicker.setCurrentMinute(minutes % 60);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK writes the time into the request. The search then runs with that time, and the 2000
        // ms wait lets the overview page load.
        AppStartTest.idle(200);
        ((OnlineOfflineSearchButton) app.findViewById(R.id.button_search)).searchButton.performClick();
        AppStartTest.idle(2000);
    }

    /**
     * Departure and arrival are minutes of the day. 453 gives 7:33, and minutes are not padded, so
     * 483 gives 8:3, as in the paging test.
     */
    static String times(Connection connection) {
        return connection.getDepartureStop().getDepartureTime() / 60 + ":" + connection.getDepartureStop().getDepartureTime() % 60
                + "-" + connection.getArrivalStop().getArrivalTime() / 60 + ":" + connection.getArrivalStop().getArrivalTime() % 60;
    }

    ConnectionOverviewFragment searchOldTownToUniversity() throws Exception {
        pick(R.id.input_start, "old", "Old Town");
        pick(R.id.input_target, "univ", "University");
        // From 07:30 the first Old Town tram is 07:33 (Harbour 07:30 + 3), and it reaches
        // University at 07:44 (Harbour + 14).
        searchAt(7 * 60 + 30);
        return (ConnectionOverviewFragment) app.getCurrentPage();
    }

    @Test
    public void searchFromAToBListsTheTimetablesConnections() throws Exception {
        ConnectionOverviewFragment overview = searchOldTownToUniversity();
        assertEquals("7:33-7:44", times(overview.connections.getConnection(0)));
        assertEquals("7:43-7:54", times(overview.connections.getConnection(1)));
        TextView route = overview.connectionList.getChildAt(0).findViewById(R.id.text_connection_route);
        // The route line uses zero-padded times and an arrow, unlike times().
        assertEquals("07:33 Old Town → 07:44 University", route.getText().toString());
    }

    @Test
    public void backFromTheResultsThePlannerIsNoLongerLoading() throws Exception {
        searchOldTownToUniversity();
        app.onBackPressed();
        AppStartTest.idle(1000);
        // The start input's activated state is what this test reads as the planner still loading.
        assertFalse(app.findViewById(R.id.input_start).isActivated());
    }

    @Test
    public void laterAndEarlierPageThroughTheScrollContexts() throws Exception {
        ConnectionOverviewFragment overview = searchOldTownToUniversity();
        // Each page holds three connections. Later appends 8:03, 8:13 and 8:23 after 7:53, so the
        // 8:03 tram lands at index 3. Earlier prepends 7:03, 7:13 and 7:23, which moves 7:33 from
        // index 0 to index 3.
        assertEquals(3, overview.connections.getConnectionCount());
        overview.laterButton.performClick();
        AppStartTest.idle(2000);
        assertEquals(6, overview.connections.getConnectionCount());
        assertEquals("8:3-8:14", times(overview.connections.getConnection(3)));
        overview.earlierButton.performClick();
        AppStartTest.idle(2000);
        assertEquals(9, overview.connections.getConnectionCount());
        assertEquals("7:3-7:14", times(overview.connections.getConnection(0)));
        assertEquals("7:33-7:44", times(overview.connections.getConnection(3)));
    }

    @Test
    public void typedNamesAreResolvedOrReportedUnknown() throws Exception {
        // enter passes "zzz" to the search unresolved, so the search ends in the unknown-name
        // toast.
        enter(R.id.input_start, "zzz");
        pick(R.id.input_target, "univ", "University");
        searchAt(7 * 60 + 30);
        assertEquals("The location \"zzz\" is unknown.", ShadowToast.getTextOfLatestToast());

        // "a" matches several names, so this search opens a list of them instead of results.
        enter(R.id.input_start, "a");
        searchAt(7 * 60 + 30);
        LocationSearchResult matches = (LocationSearchResult) app.getCurrentPage();
        ListView list = (ListView) matches.getView();
        assertTrue(list.getAdapter().getCount() > 1);
        int harbour = 0;
        // Finds the first item whose text contains Harbour; clicking it by position resolves the
        // start and runs the search.
        while (!list.getAdapter().getItem(harbour).toString().contains("Harbour")) {
            harbour++;
        }
        list.performItemClick(null, harbour, harbour);
        AppStartTest.idle(2000);
        ConnectionOverviewFragment overview = (ConnectionOverviewFragment) app.getCurrentPage();
        assertEquals("Harbour", overview.connections.getConnection(0).getDepartureStop().getLocation().getName());
    }

    @Test
    public void theCurrentPositionStartsAtTheStopThere() throws Exception {
        // The permission is granted and a GPS fix stamped with the current time is fed to the
        // LocationManager before the current-position button is pressed, so the lookup has a fix
        // to use.
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.505);
        fix.setLongitude(9.72);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        app.findViewById(R.id.button_current_position).performClick();
        pick(R.id.input_target, "airp", "Airport");
        searchAt(7 * 60 + 30);
        ConnectionOverviewFragment overview = (ConnectionOverviewFragment) app.getCurrentPage();
        // The start becomes the stop at that position, Central Station.
        assertEquals("Central Station", overview.connections.getConnection(0).getDepartureStop().getLocation().getName());
    }

    @Test
    public void aServerErrorIsShownAsTheAppsMessage() throws Exception {
        pick(R.id.input_start, "old", "Old Town");
        // Start and destination are the same stop, which the server answers with an error. The
        // overview then holds a single TextView with the app's text for that error instead of
        // connection rows.
        pick(R.id.input_target, "old", "Old Town");
        searchAt(7 * 60 + 30);
        ConnectionOverviewFragment overview = (ConnectionOverviewFragment) app.getCurrentPage();
        TextView empty = (TextView) overview.connectionList.getChildAt(0);
        assertEquals("Start and destination are too close to each other.", empty.getText().toString());
    }
}
