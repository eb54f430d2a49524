/*
 * Follows a search from Market Square to Airport at 07:00 into the trip of its first connection's
 * first ride, then into that trip's map and the my-train screen, and from one of its stops back to
 * a new search from Central Station. Unlike the other classes, it starts its own HciServer and app
 * and lends the app to a TripSearchTest instance whose start() is never called. That helper's pick
 * and searchAt therefore act on this same app.
 */
package app.connection.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.model.Journey;
import app.settings.JourneyDetailsScreen;
import app.settings.MyTrainScreen;
import de.talnolor.common.R;
import de.talnolor.main.AppStart;
import de.talnolor.main.AppStartTest;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ui.view.OnlineOfflineSearchButton;

import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.hci.HciServer;

/**
 * A ride of a connection opens its trip (JOURNEY_DETAILS from the stand-in: Tram 2 runs Northgate
 * 07:05, Market Square +6, Central Station +4, Hospital +3, Stadium +5); taken as my train, a stop's
 * menu takes that stop as the start of a new search.
 */
@RunWith(RobolectricTestRunner.class)
public class JourneyDetailsTest {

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

    /**
     * Lays the list out first so its rows exist as children. position is a child index, which
     * matches the stop index only while the list is not scrolled. The time, name and platform are
     * joined with single spaces.
     */
    static String row(RecyclerView stops, int position) {
        stops.measure(0, 0);
        stops.layout(0, 0, 1080, 1920);
        View row = stops.getChildAt(position);
        return ((TextView) row.findViewById(R.id.text_stop_time)).getText() + " "
                + ((TextView) row.findViewById(R.id.text_stop_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.text_stop_platform)).getText();
    }

    @Test
    public void aRideShowsItsTripAndAStopOfMyTrainStartsASearch() throws Exception {
        TripSearchTest planner = new TripSearchTest();
        planner.app = app;
        planner.pick(R.id.input_start, "mark", "Market Square");
        planner.pick(R.id.input_target, "airp", "Airport");
        planner.searchAt(7 * 60);
        ((ConnectionOverviewFragment) app.getCurrentPage()).connectionList.getChildAt(0).performClick();
        AppStartTest.idle(1000);
        // The loop stops at the first row of the details list whose tag is a Journey and clicks
        // it, which opens that ride's trip.
        for (View row : ((ConnectionDetailsFragment) app.getCurrentPage()).adapter.views) {
            if (row.getTag() instanceof Journey) {
                row.performClick();
                break;
            }
        }
        AppStartTest.idle(2000);
        JourneyDetailsScreen trip = (JourneyDetailsScreen) app.getCurrentPage();
        assertEquals(5, trip.content.stopList.getAdapter().getItemCount());
        assertEquals("07:05 Northgate Platform 1", row(trip.content.stopList, 0));
        // Central Station is stop index 2: 07:05 at Northgate, + 6 = 07:11 at Market Square, + 4 =
        // 07:15.
        assertEquals("07:15 Central Station Platform 1", row(trip.content.stopList, 2));
        // its map draws the trip, which loads its journey (JOURNEY_DETAILS) and marks its five stops
        app.data.model.Journey2 listed = trip.journey.getRouteRef();
        trip.showMap();
        AppStartTest.idle(1000);
        // Showing the map swaps the route reference for a newly loaded one, so a map drawn only
        // from the listed journey fails assertNotSame.
        assertNotSame(listed, trip.journey.getRouteRef());
        assertEquals(5, trip.mapScreen.mapData.get(0).hints.size());

        trip.takeAsTrainButton.performClick();
        AppStartTest.idle(2000);
        MyTrainScreen myTrain = (MyTrainScreen) app.getCurrentPage();
        // Called only for its layout pass, so the stop rows exist before child 2, Central Station,
        // is clicked; the returned text is not used.
        row(myTrain.content.stopList, 0);
        myTrain.content.stopList.getChildAt(2).performClick();
        AppStartTest.idle(200);
        // The menu choice runs through AppStart, which is given this activity first; the step
        // picks the entry "Take as start".
        AppStart.activities.add(app);
        AppStart.step("pick=Take as start");
        AppStartTest.idle(1000);
        assertEquals("Central Station", ((TextView) app.findViewById(R.id.input_start)).getText().toString());
        planner.pick(R.id.input_target, "univ", "University");
        ((OnlineOfflineSearchButton) app.findViewById(R.id.button_search)).searchButton.performClick();
        AppStartTest.idle(2000);
        assertEquals("7:19-7:24", TripSearchTest.times(((ConnectionOverviewFragment) app.getCurrentPage()).connections.getConnection(0)));
    }
}
