package app.connection.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.journey.model.ConnectionSection;
import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes.IVGisType;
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
 * A search from the current position, 409 m from Central Station, starts with a walk there (not
 * before the time searched; the ticket boxes cover it too); the map of the connection fetches the
 * walk's route (GIS_ROUTE from the stand-in), whose name and distance the walk's row shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WalkRouteTest {

    HciServer server;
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

    @Test
    public void theMapOfAConnectionFetchesTheRouteOfItsWalk() throws Exception {
        AppStart.activities.add(app);
        AppStart.step("location=47.5075,9.716");
        app.findViewById(R.id.button_current_position).performClick();
        TripSearchTest planner = new TripSearchTest();
        planner.app = app;
        planner.pick(R.id.input_target, "airp", "Airport");
        // Express 4 leaves Central Station at 07:38, which a walk from 07:32 would reach
        planner.searchAt(7 * 60 + 35);
        ((ConnectionOverviewFragment) app.getCurrentPage()).connectionList.getChildAt(0).performClick();
        AppStartTest.idle(1000);
        ConnectionDetailsFragment details = (ConnectionDetailsFragment) app.getCurrentPage();
        ConnectionSection walk = (ConnectionSection) details.mConnection.getSection(0);
        assertEquals(IVGisType.WALK, walk.getType());
        assertNull(walk.getName());
        assertTrue(walk.getDepartureStop().getDepartureTime() >= 7 * 60 + 35);
        assertNotNull(AppStart.find("Current position – Airport", false));

        AppStart.step("tap=Map");
        AppStartTest.idle(2000);
        assertEquals("Walk", walk.getName());
        assertEquals(409, walk.getDistance());
        assertEquals(6, walk.getDuration());
        AppStart.step("option=Show list");
        assertTrue(ConnectionDetailsTest.texts(details.connectionList).contains("Walk, 409 m (6 min)"));
    }
}
