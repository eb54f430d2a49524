/*
 * Sets trip options through the planner's own screens (the options screen, the via chooser and the
 * date and time dialog), using a TripSearchTest instance whose start() and stop() are called by
 * hand. It then checks the resulting request in RequestParamsHolder or the connections the search
 * returns. find walks a view tree to reach option widgets without ids, and
 * openOptionsFromHarbourToAirport and openPicker bring up the screen or dialog a test works on.
 * Each step waits in AppStartTest.idle before the next reads the screen.
 */
package app.connection.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.RequestParamsHolder;
import app.settings.DateTimePickerDialogFragment;
import app.settings.LocationChooser;
import de.talnolor.common.R;
import de.talnolor.main.AppStartTest;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.ui.view.ProductSelectionView;
import de.talnolor.ui.view.ViaListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The options of a trip search as a user chooses them in the trip planner, searched against the
 * HCI stand-in and its timetable (Express 4 is the only train; Northgate lies on Tram 2 only).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestOptionsTest {

    /**
     * JUnit builds a new test object for each test, so each test gets its own helper and no helper
     * state carries over.
     */
    final TripSearchTest planner = new TripSearchTest();

    @Before
    public void start() throws Exception {
        planner.start();
    }

    /** The planner's request outlives the app in this JVM: the next test starts from an empty one. */
    @After
    public void stop() {
        planner.stop();
        RequestParamsHolder.instance.update(new ConnectionRequest(null, null, null));
    }

    /**
     * Searches depth-first in child order. It returns the view itself when it has the type,
     * otherwise the first match among its descendants, or null when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The planner from Harbour to Airport with its options screen open; returns that screen. */
    View openOptionsFromHarbourToAirport() throws Exception {
        planner.pick(R.id.input_start, "harb", "Harbour");
        planner.pick(R.id.input_target, "airp", "Airport");
        // The options screen opens as the current page, and its root view is returned for find.
        planner.app.findViewById(R.id.button_options).performClick();
        AppStartTest.idle(200);
        return planner.app.getCurrentPage().getView();
    }

    @Test
    public void aProductLeftOutAndAViaChosenInTheOptionsScreenShapeTheSearch() throws Exception {
        View options = openOptionsFromHarbourToAirport();
        // Train, the first product, is unticked.
        find(options, ProductSelectionView.class).checkBoxAdapter.checkBoxes.get(0).performClick();
        ((ViewGroup) find(options, ViaListView.class).getChildAt(0)).getChildAt(0).performClick();
        AppStartTest.idle(200);
        // Clicking the first via row's first child opened the location chooser as the current
        // page.
        LocationChooser chooser = (LocationChooser) planner.app.getCurrentPage();
        chooser.searchField.setText("Northgate");
        // The search action takes "Northgate" as typed, without picking from the suggestions.
        chooser.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppStartTest.idle(200);
        // Back leaves the options screen for the planner, where searchAt finds the time and search
        // buttons.
        planner.app.onBackPressed();
        AppStartTest.idle(200);
        planner.searchAt(7 * 60 + 30);
        ConnectionOverviewFragment overview = (ConnectionOverviewFragment) planner.app.getCurrentPage();
        // Without the via: 7:40-8:16; with the train: 7:50-8:50 (Express 4 from Central Station).
        assertEquals("7:40-8:36", TripSearchTest.times(overview.connections.getConnection(0)));
        assertEquals("7:50-8:56", TripSearchTest.times(overview.connections.getConnection(1)));
    }

    @Test
    public void aProductLeftOutInTheOptionsScreenCanBeResetUnderThePlanner() throws Exception {
        // Only the first checkbox is toggled, and the screen is left with back without searching.
        find(openOptionsFromHarbourToAirport(), ProductSelectionView.class).checkBoxAdapter.checkBoxes.get(0).performClick();
        planner.app.onBackPressed();
        AppStartTest.idle(200);
        // find takes the first OptionDescriptionView in the planner's view tree.
        OptionDescriptionView line = find(planner.app.getCurrentPage().getView(), OptionDescriptionView.class);
        assertEquals(View.VISIBLE, line.resetButton.getVisibility());
    }

    /** The date and time dialog open over the planner. */
    DateTimePickerDialogFragment openPicker() throws Exception {
        planner.app.findViewById(R.id.button_datetime).performClick();
        AppStartTest.idle(200);
        // Takes the first DateTimePickerDialogFragment among the fragments; get() throws
        // NoSuchElementException if the dialog did not open.
        return (DateTimePickerDialogFragment) planner.app.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof DateTimePickerDialogFragment).findFirst().get();
    }

    @Test
    public void anHourOnInTheDateAndTimeDialogSetsTheTimeAndClosesItAndArrivalKeepsIt() throws Exception {
        DateTimePickerDialogFragment picker = openPicker();
        // This button moves the time an hour on and closes the dialog, which the next check sees
        // as a null or hidden dialog.
        picker.getDialog().findViewById(R.id.button_datetime_forward_3).performClick();
        AppStartTest.idle(200);
        assertFalse(picker.getDialog() != null && picker.getDialog().isShowing());
        long inAnHour = RequestParamsHolder.getRequest().time.getMillis();
        // 3_600_000 ms is one hour. The 5_000 ms delta allows for the time spent between the click
        // and this read, since the expectation uses the clock now.
        assertEquals(System.currentTimeMillis() + 3_600_000, inAnHour, 5_000);

        picker = openPicker();
        picker.arrivalRadio.performClick();
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStartTest.idle(200);
        assertFalse(RequestParamsHolder.getRequest().departure);
        // departure false marks an arrival time. Dividing both values by 60_000 compares whole
        // minutes, so only the minute has to survive the OK, for example 10:15:42 and 10:15:00
        // both give the same minute.
        assertEquals(inAnHour / 60_000, RequestParamsHolder.getRequest().time.getMillis() / 60_000);
    }

    @Test
    public void arrivalByListsTheLastConnectionsArrivingByTheTimeAndPagesOnFromThem() throws Exception {
        planner.pick(R.id.input_start, "old", "Old Town");
        planner.pick(R.id.input_target, "univ", "University");
        planner.app.findViewById(R.id.button_datetime).performClick();
        AppStartTest.idle(200);
        DateTimePickerDialogFragment picker = (DateTimePickerDialogFragment) planner.app.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof DateTimePickerDialogFragment).findFirst().get();
        picker.arrivalRadio.performClick();
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStartTest.idle(200);
        // With arrival chosen, 8 * 60 = 480 minutes, 08:00, is the latest arrival: the trams
        // arrive at 7:34, 7:44 and 7:54, and the next one, at 8:04, is too late.
        planner.searchAt(8 * 60);
        ConnectionOverviewFragment overview = (ConnectionOverviewFragment) planner.app.getCurrentPage();
        assertEquals(3, overview.connections.getConnectionCount());
        assertEquals("7:23-7:34", TripSearchTest.times(overview.connections.getConnection(0)));
        assertEquals("7:43-7:54", TripSearchTest.times(overview.connections.getConnection(2)));
        // Later appends after the last result, so index 3 is the 7:53 tram, written 8:4 because
        // times() does not pad minutes.
        overview.laterButton.performClick();
        AppStartTest.idle(2000);
        assertEquals("7:53-8:4", TripSearchTest.times(overview.connections.getConnection(3)));
    }
}
