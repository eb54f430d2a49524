package app.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.connection.details.ConnectionDetailsFragment;
import app.connection.details.ConnectionOverviewFragment;
import app.core.ui.history.MyTripsScreen;
import app.data.json.JsonConnection;
import app.data.model.Connection;

import c.a.r.cache.HistoryCaches;


import de.talnolor.common.R;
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
 * My trips as a user keeps them: a connection saved in the details, a route and a place marked as
 * favourites in the overview, all found again after the app is started anew.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTripsTest {

    HciServer server;

    @Before
    public void start() throws Exception {
        server = HciServer.start(18089, Path.of("stubs/hci-server/timetable.json"));
    }

    @After
    public void stop() throws Exception {
        server.stop();
        AppStart.endProcess();
    }

    /**
     * Starts the app as a new process does.
     */
    public static TalnolorApp launch() throws Exception {
        AppStart.endProcess();
        TalnolorApp app = AppStartTest.start();
        AppStart.activities.clear();
        AppStart.activities.add(app);
        return app;
    }

    /** Searches from Market Square to Airport in the trip planner. */
    public static void search(TalnolorApp app) throws Exception {
        app.findViewById(R.id.input_start).performClick();
        AppStartTest.idle(500);
        walk("type=Station, address or place:mark;pick=Market Square");
        app.findViewById(R.id.input_target).performClick();
        AppStartTest.idle(500);
        walk("type=Station, address or place:airp;pick=Airport;tap=Search");
    }

    /** The walk's steps (see AppStart.step), each followed by what it started. */
    public static void walk(String steps) throws Exception {
        for (String step : steps.split(";")) {
            AppStart.step(step);
            AppStartTest.idle(1000);
        }
    }

    @Test
    public void savedTripRouteAndPlaceReopenAfterARestart() throws Exception {
        TalnolorApp app = launch();
        search(app);
        walk("tap=Add to favourites;tap=Save route as favourite;tap=Remove from favourites;tap=Save destination as favourite");
        ((ConnectionOverviewFragment) app.getCurrentPage()).connectionList.getChildAt(0).performClick();
        AppStartTest.idle(500);
        Connection saved = ((ConnectionDetailsFragment) app.getCurrentPage()).mConnection;
        // the save options' alert asks for the push consent first
        walk("tap=Save;tap=OK;tap=Yes");

        app = launch();
        walk("menu=My trips");
        MyTripsScreen trips = (MyTripsScreen) app.getCurrentPage();
        assertEquals(1, trips.connectionList.getChildCount());
        // read back from storage, not kept from before
        assertTrue(HistoryCaches.getConnectionStore().entries().get(0).getValue() instanceof JsonConnection);
        assertEquals("★ Market Square → Airport", ((TextView) trips.routeList.getChildAt(0)).getText().toString());
        trips.connectionList.getChildAt(0).performClick();
        AppStartTest.idle(1000);
        Connection reopened = ((ConnectionDetailsFragment) app.getCurrentPage()).mConnection;
        assertEquals(saved.getReconstructionKey(), reopened.getReconstructionKey());
        assertEquals(saved.getDepartureStop().getDepartureTime(), reopened.getDepartureStop().getDepartureTime());

        walk("menu=Trip planner");
        app.findViewById(R.id.input_start).performClick();
        AppStartTest.idle(500);
        walk("tap=★ Airport");
        assertEquals("Airport", ((TextView) app.findViewById(R.id.input_start)).getText().toString());
    }
}
