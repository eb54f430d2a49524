/*
 * Runs the map screens, the map planner, the station flyout, network maps and events from the
 * navigation drawer. They run against a local HCI server on port 18089 and a map server on port
 * 18091, both started before the app in each test and stopped after it. open clicks the drawer
 * entry at the key's index in the stack-name array, and openMapAt grants location permission,
 * reports a GPS location and opens the mobility map. texts flattens the visible text of a view
 * tree for the assertions, and choose fills a location input through LocationChooser's search. The
 * tests idle for set times while the servers answer.
 */
package app.map.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import app.connection.details.ConnectionOverviewFragment;
import app.events.EventDetailsFragment;
import app.events.EventOverviewFragment;
import app.flyout.walk.LocationFlyout;
import app.flyout.walk.MapPlannerFlyout;
import app.flyout.walk.WalkDirectionsFlyout;
import app.settings.LocationChooser;
import de.talnolor.common.R;
import de.talnolor.main.AppStartTest;
import de.talnolor.main.TalnolorApp;
import de.talnolor.maps.NetworkMapService;
import de.talnolor.ui.view.OnlineOfflineSearchButton;

import java.nio.file.Path;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.hci.HciServer;
import stubs.maps.MapServer;
import stubs.web.WebPages;

/**
 * The map screens, flyouts, network maps and events as a user runs them from the drawer, against
 * the HCI stand-in's timetable and the map stand-in (Central Station is 409 m from the position
 * 47.5075, 9.716 and the only station in the map's first view there).
 */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    HciServer server;
    MapServer maps;
    TalnolorApp app;

    @Before
    public void start() throws Exception {
        server = HciServer.start(18089, Path.of("stubs/hci-server/timetable.json"));
        maps = MapServer.start(18091, Path.of("stubs/map-server/maps.json"));
        app = AppStartTest.start();
    }

    @After
    public void stop() {
        maps.stop();
        server.stop();
    }

    void open(String key) throws Exception {
        ListView menu = app.findViewById(de.talnolor.android.R.id.haf_nav_list);
        // The drawer lists the stacks in the order of haf_nav_stacknames, so the key's index there
        // is its row; that index is passed as both position and id.
        int entry = Arrays.asList(app.getResources().getStringArray(de.talnolor.android.R.array.haf_nav_stacknames)).indexOf(key);
        menu.performItemClick(null, entry, entry);
        AppStartTest.idle(1000);
    }

    /** The device at the place, with location permission, then the map from the drawer. */
    MapPlannerScreen openMapAt(double latitude, double longitude) throws Exception {
        // Permission is granted before the location is simulated and before the map opens, so the
        // map can use the position when it starts.
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        open("mobilitymap");
        return (MapPlannerScreen) app.currentPage;
    }

    /**
     * Collects text depth first. A view that is not VISIBLE is dropped together with all its
     * children, even visible ones. Buttons count too, as TextView subclasses; for example, a
     * visible layout holding a label and a gone row yields only the label's text.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The map starts at the position; its list mode lists the stations in view; the map mode comes back. */
    @Test
    public void mapStartsAtThePositionAndListsTheStationsInView() throws Exception {
        MapPlannerScreen map = openMapAt(47.5075, 9.716);
        assertEquals(47.5075, map.mapView.getCenter().getLatitude(), 1e-6);
        // Child 1 of the mode button switches to list mode, and child 0 switches back to the map.
        map.modeController.mapModeButton.getChildAt(1).performClick();
        AppStartTest.idle(1500);
        List<String> list = texts(map.getView().findViewById(R.id.map_list_container));
        // Only Central Station is in the first view, listed with its distance of 409 m; Market
        // Square must not appear.
        assertTrue(list.toString(), list.contains("Central Station") && list.contains("409 m"));
        assertFalse(list.contains("Market Square"));
        map.modeController.mapModeButton.getChildAt(0).performClick();
        AppStartTest.idle(500);
        assertEquals(View.GONE, map.getView().findViewById(R.id.map_list_container).getVisibility());
    }

    /** Start and destination in the map planner, searched; the same station twice is refused. */
    @Test
    public void plannerOnTheMapSearchesAndRefusesTheSameStationTwice() throws Exception {
        MapPlannerScreen map = openMapAt(47.5075, 9.716);
        map.tripSearchButton.performClick();
        AppStartTest.idle(500);
        assertTrue(map.flyout.getContent() instanceof MapPlannerFlyout);
        // Each choose opens LocationChooser from the input and returns after the matching result
        // is clicked.
        choose(R.id.input_start, "Central Station");
        choose(R.id.input_target, "University");
        ((OnlineOfflineSearchButton) app.findViewById(R.id.button_search)).searchButton.performClick();
        AppStartTest.idle(3000);
        List<String> shown = texts(app.currentPage.getView());
        // The overview's row for the ride begins with 5 min, 0 changes.
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.startsWith("5 min, 0 changes")));
        // Back returns to the planner with its start still set, so only the target is changed.
        app.onBackPressed();
        AppStartTest.idle(500);
        choose(R.id.input_target, "Central Station");
        ((OnlineOfflineSearchButton) app.findViewById(R.id.button_search)).searchButton.performClick();
        AppStartTest.idle(3000);
        assertTrue(app.currentPage instanceof ConnectionOverviewFragment);
        assertTrue(texts(app.currentPage.getView()).contains("Start and destination are too close to each other."));
    }

    void choose(int input, String name) throws Exception {
        app.findViewById(input).performClick();
        AppStartTest.idle(300);
        LocationChooser chooser = (LocationChooser) app.currentPage;
        // The first four characters are the query, e.g. Cent for Central Station, so name needs at
        // least four characters or substring throws.
        chooser.searchField.setText(name.substring(0, 4));
        AppStartTest.idle(1500);
        RecyclerView results = chooser.resultsView;
        // The RecyclerView gets a size and lays out its rows here; without a layout it has no
        // children to search.
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        for (int i = 0; i < results.getChildCount(); i++) {
            // Only an exact name match is clicked, and every matching row is clicked.
            if (name.equals(((TextView) results.getChildAt(i).findViewById(R.id.text_location_name)).getText().toString())) {
                results.getChildAt(i).performClick();
            }
        }
        AppStartTest.idle(500);
    }

    /** The map at the position near Central Station, in list mode, with the first station's flyout opened. */
    MapPlannerScreen openStationFlyout() throws Exception {
        MapPlannerScreen map = openMapAt(47.5075, 9.716);
        map.modeController.mapModeButton.getChildAt(1).performClick();
        AppStartTest.idle(1500);
        // Row 0 is Central Station, the one station in the first view.
        ListView list = map.listFragment.getView().findViewById(R.id.list_map_station);
        list.performItemClick(null, 0, 0);
        AppStartTest.idle(2500);
        return map;
    }

    /** A station picked from the list opens its flyout with its departures and its footer actions. */
    @Test
    public void stationFlyoutShowsDepartures() throws Exception {
        MapPlannerScreen map = openStationFlyout();
        LocationFlyout flyout = (LocationFlyout) map.flyout.getContent();
        assertEquals("Central Station", flyout.location.getName());
        List<String> shown = texts(map.getView().findViewById(R.id.map_flyout_container));
        // Trams and Express 4 leave Central Station from 05:05 to 23:05; in the board's hour at night none do.
        int hour = LocalTime.now().getHour();
        boolean departures = shown.stream().anyMatch(text -> text.startsWith("Tram ") || text.startsWith("Express "));
        assertTrue(shown.toString(), (departures || (hour >= 23 || hour < 5) && shown.contains("No departures found."))
                && shown.contains("As start") && shown.contains("As destination"));
    }

    /** The station as destination searches from the current position, resolved first. */
    @Test
    public void stationAsDestinationSearchesFromTheCurrentPosition() throws Exception {
        MapPlannerScreen map = openStationFlyout();
        map.getView().findViewById(R.id.button_map_flyout_mobilitymap_as_destination).performClick();
        // The 4 s covers resolving the current position and searching from it.
        AppStartTest.idle(4000);
        assertTrue(app.currentPage instanceof ConnectionOverviewFragment);
        List<String> shown = texts(app.currentPage.getView());
        // The row looked for is the walk of 409 m taking 6 min.
        assertTrue(shown.toString(), shown.contains("6 min, 409 m"));
    }

    /** The station flyout's quick walk finds the walk from the position and opens its walk directions. */
    @Test
    public void quickWalkOpensTheWalkDirections() throws Exception {
        MapPlannerScreen map = openStationFlyout();
        map.getView().findViewById(R.id.button_map_flyout_mobilitymap_quickwalk).performClick();
        AppStartTest.idle(4000);
        assertTrue(map.flyout.getContent() instanceof WalkDirectionsFlyout);
        List<String> shown = texts(map.getView().findViewById(R.id.map_flyout_container));
        // The flyout's heading is the quick-walk string formatted with the station's name.
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.haf_quick_walk_destination, "Central Station")));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Current position", "Central Station")));
    }

    /** The server's list of network maps; a download cancelled, another installed and opened. */
    @Test
    public void networkMapDownloadedCancelledAndOpened() throws Exception {
        open("networkmap");
        NetworkMapFragment page = (NetworkMapFragment) app.currentPage;
        page.refreshMaps();
        AppStartTest.idle(1000);
        // Three maps are listed; downloading item 2 puts regionnet into the service's progress,
        // which is keyed by name.
        assertEquals(3, page.adapter.getItemCount());
        page.downloadMap((app.map.hint.MapNetwork) page.adapter.getItem(2));
        AppStartTest.idle(600);
        NetworkMapService service = page.serviceBinder.service;
        assertTrue(service.progress.containsKey("regionnet"));
        // Removing item 2 while it downloads leaves it not downloaded.
        page.removeMap((app.map.hint.MapNetwork) page.adapter.getItem(2));
        AppStartTest.idle(1000);
        assertFalse(((app.map.hint.MapNetwork) page.adapter.getItem(2)).isDownloaded());
        // Item 1 finishes within 2.5 s; downloading it again, now that it is installed, opens it
        // in TileMapFragment as citynet.
        page.downloadMap((app.map.hint.MapNetwork) page.adapter.getItem(1));
        AppStartTest.idle(2500);
        assertTrue(((app.map.hint.MapNetwork) page.adapter.getItem(1)).isDownloaded());
        page.downloadMap((app.map.hint.MapNetwork) page.adapter.getItem(1));
        AppStartTest.idle(500);
        assertEquals("citynet", ((TileMapFragment) app.currentPage).selectedMap.getName());
    }

    /** The day's events, on the map, and an event's page with its trip. */
    @Test
    public void eventsOfTheDayOnListAndMapAndTheirDetails() throws Exception {
        open("events");
        EventOverviewFragment page = (EventOverviewFragment) app.currentPage;
        AppStartTest.idle(1500);
        List<String> names = new ArrayList<>();
        for (app.data.model.Event2 event : page.adapter.events) {
            names.add(event.getLocation().getName());
        }
        java.util.Calendar today = java.util.Calendar.getInstance();
        // Maps Calendar's Sunday 1 to Saturday 7 onto Monday 1 to Sunday 7: Monday 2 gives
        // (2+5)%7+1 = 1, and Sunday 1 gives 7. Harbour's event shows only on Friday and Saturday,
        // and University's only from Monday to Thursday.
        int weekday = (today.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        assertEquals(weekday == 5 || weekday == 6, names.contains("Harbour"));
        assertEquals(weekday <= 4, names.contains("University"));
        page.showMapView();
        AppStartTest.idle(500);
        // The map shows one hint per listed event.
        assertEquals(names.size(), page.mapData.hints.size());
        page.showListView();
        // Opens the details from the view the adapter builds for position 0.
        EventDetailsFragment.openEventDetails(page.getNavigator(), null, page.adapter.getView(0, page.eventList));
        AppStartTest.idle(500);
        EventDetailsFragment details = (EventDetailsFragment) app.currentPage;
        // The details page's WebView loads the event's URL.
        assertEquals(details.event.getUrl(), shadowOf((android.webkit.WebView) details.getView().findViewById(R.id.container)).getLastLoadedUrl());
        // the web pages' stand-in serves the event's page
        WebPages pages = WebPages.start(18099, Path.of("stubs/web-pages/pages"));
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(details.event.getUrl()).openConnection()).getResponseCode());
        pages.stop();
    }

    /** The category filter, filled from the server info's event groups, narrows a Wednesday's events to the group picked, and back. */
    @Test
    public void eventCategoryFilterNarrowsTheEvents() throws Exception {
        open("events");
        EventOverviewFragment page = (EventOverviewFragment) app.currentPage;
        java.util.Calendar wednesday = java.util.Calendar.getInstance();
        // Adds the days to the next Wednesday, or none if today is one: (4 - day + 7) % 7, so
        // Friday 6 gives 5 days.
        wednesday.add(java.util.Calendar.DAY_OF_MONTH, (java.util.Calendar.WEDNESDAY - wednesday.get(java.util.Calendar.DAY_OF_WEEK) + 7) % 7);
        page.setDate(new app.data.model.DateTime(wednesday.getTime()));
        // Polls up to 50 rounds of 200 ms, 10 s in all, until the filter bar has at least four
        // buttons and at least three events are listed.
        for (int i = 0; i < 50 && (page.filterBar.getChildCount() < 4 || page.adapter.getCount() < 3); i++) {
            AppStartTest.idle(200);
        }
        page.filterButton.performClick();
        // Button 1 of the filter bar is the Markets group.
        ToggleButton markets = (ToggleButton) page.filterBar.getChildAt(1);
        assertEquals("Markets", markets.getText().toString());
        markets.performClick();
        assertEquals(1, page.adapter.getCount());
        assertEquals("Farmers' market", page.adapter.events.get(0).getName());
        assertEquals("Markets", page.filterButton.getText().toString());
        // A second tap on Markets lifts the filter: all three events return, and the button shows
        // the all-categories label.
        markets.performClick();
        assertEquals(3, page.adapter.getCount());
        assertEquals(app.getString(R.string.haf_events_all_categories), page.filterButton.getText().toString());
    }
}
