package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatDelegate;

import app.connection.details.ConnectionOverviewFragment;
import app.connection.details.ConnectionRequestFragment;
import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.RequestParamsHolder;
import app.core.ui.history.MyTripsScreen;
import app.data.model.Connection;
import app.garbenix.WellaLinFragment;
import app.main.HomeInfoSettings;
import de.talnolor.main.AppStart;
import de.talnolor.main.AppStartTest;
import de.talnolor.main.TalnolorApp;

import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.hci.HciServer;

/**
 * The More screen, the settings and the app's other screens of issue 15, walked from the start as
 * the README's walks do.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    HciServer server;

    @Before
    public void start() throws Exception {
        server = HciServer.start(18089, Path.of("stubs/hci-server/timetable.json"));
        AppStart.activities.clear();
        AppStart.activities.add(AppStartTest.start());
    }

    /** The planner's request outlives the app in this JVM: the next test starts from an empty one. */
    @After
    public void stop() {
        server.stop();
        RequestParamsHolder.instance.update(new ConnectionRequest(null, null, null));
    }

    /** Runs the steps as the start command's walk does. */
    static void walk(String steps) throws Exception {
        for (String step : steps.split(";")) {
            AppStart.step(step);
            AppStartTest.idle(1500);
            AppStart.follow();
        }
    }

    static TalnolorApp top() {
        return (TalnolorApp) AppStart.activities.getLast();
    }

    @Test
    public void moreScreenOpensEachItemsScreen() throws Exception {
        walk("menu=More");
        assertTrue(top().currentPage instanceof MoreScreenFragment);
        walk("tap=About this app");
        assertTrue(top().currentPage instanceof AppInfoFragment);
        walk("back;tap=My trips");
        assertTrue(top().currentPage instanceof MyTripsScreen);
    }

    /** Searches the planner's trip leaving at the time of today (minutes after midnight). */
    static ConnectionOverviewFragment searchAt(int minutes) throws Exception {
        walk("tap=Now");
        DateTimePickerDialogFragment picker = (DateTimePickerDialogFragment) top().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof DateTimePickerDialogFragment).findFirst().get();
        picker.timePicker.setCurrentHour(minutes / 60);
        picker.timePicker.setCurrentMinute(minutes % 60);
        walk("tap=OK;tap=Search");
        return (ConnectionOverviewFragment) top().currentPage;
    }

    static String times(Connection connection) {
        return connection.getDepartureStop().getDepartureTime() / 60 + ":" + connection.getDepartureStop().getDepartureTime() % 60
                + "-" + connection.getArrivalStop().getArrivalTime() / 60 + ":" + connection.getArrivalStop().getArrivalTime() % 60;
    }

    @Test
    public void settingsTakeEffectAndRestoreDefaultsClearsThem() throws Exception {
        walk("menu=Settings;tap=Open app with;tap=Departures");
        assertTrue(top().currentPage instanceof WellaLinFragment);
        walk("menu=Settings;tap=Usage tracking;tap=Cancel");
        assertFalse(HomeInfoSettings.getInstance().isTrackingEnabled());
        assertTrue(AppStartTest.start().currentPage instanceof WellaLinFragment);

        TalnolorApp before = top();
        walk("tap=Restore defaults;tap=OK");
        assertTrue(before.isFinishing() && top() != before);
        assertTrue(top().currentPage instanceof ConnectionRequestFragment);
        assertTrue(HomeInfoSettings.getInstance().isTrackingEnabled());

        walk("menu=Settings;tap=Theme;tap=Dark");
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppStartTest.start().getDelegate().getLocalNightMode());
    }

    @Test
    public void lineFilterLeftInTheOptionsShapesTheSearch() throws Exception {
        walk("tap=Start;type=Station, address or place:harb;pick=Harbour;tap=Destination;type=Station, address or place:airp;pick=Airport;"
                + "tap=Options;tap=Line filter;tap=All lines except these;type=Line numbers, separated by commas:4;back;back");
        ConnectionRequest request = RequestParamsHolder.instance.transformValue();
        assertEquals("4", String.join(",", request.lineFilter));
        assertFalse(request.lineFilterInclusive);
        // Without the filter 7:30-7:50 by Express 4; without Express 4 by Tram 1 and Bus 3.
        assertEquals("7:40-8:16", times(searchAt(7 * 60 + 30).connections.getConnection(0)));
    }
}
