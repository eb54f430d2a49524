/*
 * Opens the train search from the navigation drawer, fills in a train name, a stop picked through
 * the location chooser and a departure time, then checks the runs listed and the details opened
 * from one of them. A second test checks the messages for an empty query and for a number no train
 * has. The helpers share the app started in setup. open() leaves the request screen as the current
 * page. search() clicks its button and waits for the overview screen to replace it.
 */
package app.trainsearch;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.journey.model.Journey;
import app.settings.DateTimePickerDialogFragment;
import app.settings.JourneyDetailsScreen;
import app.settings.LocationChooser;
import app.trainsearch.ui.TrainSearchOverviewScreen;
import app.trainsearch.ui.TrainSearchRequestScreen;
import de.talnolor.common.R;
import de.talnolor.main.AppStartTest;
import de.talnolor.main.TalnolorApp;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.hci.HciServer;

/**
 * The train search from the drawer, against the HCI stand-in's timetable (Tram 2: Northgate 05:05
 * and every 15 minutes towards Stadium; from Stadium it reaches Northgate 18 minutes after 05:05,
 * 05:20, ...).
 */
@RunWith(RobolectricTestRunner.class)
public class TrainSearchTest {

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

    /** Opens the train search from the drawer and types the query. */
    TrainSearchRequestScreen open(String query) throws Exception {
        ListView menu = app.findViewById(de.talnolor.android.R.id.haf_nav_list);
        // The drawer position is looked up by stack name in the navigation array, so the click
        // follows whatever order that array has; a missing name would give -1.
        int entry = Arrays.asList(app.getResources().getStringArray(R.array.haf_nav_stacknames)).indexOf("trainsearch");
        menu.performItemClick(null, entry, entry);
        AppStartTest.idle(200);
        // The cast throws if the drawer click did not make the request screen the current page.
        TrainSearchRequestScreen form = (TrainSearchRequestScreen) app.getCurrentPage();
        form.startInput.setText(query);
        return form;
    }

    TrainSearchOverviewScreen search(TrainSearchRequestScreen form) throws Exception {
        form.searchButton.searchButton.performClick();
        // Two seconds of looper time let the HCI stub answer the search before the overview is
        // read.
        AppStartTest.idle(2000);
        return (TrainSearchOverviewScreen) app.getCurrentPage();
    }

    @Test
    public void aTrainFoundByNameAtAStopAndTimeOpensItsDetails() throws Exception {
        TrainSearchRequestScreen form = open("tram");
        form.stopInput.performClick();
        AppStartTest.idle(200);
        LocationChooser chooser = (LocationChooser) app.getCurrentPage();
        chooser.searchField.setText("north");
        AppStartTest.idle(1000);
        RecyclerView results = chooser.resultsView;
        // Without a measure and layout pass the RecyclerView creates no child rows, and getChildAt
        // would return null.
        results.measure(0, 0);
        results.layout(0, 0, 1080, 1920);
        // The third suggestion row for "north" is the one the assertion below expects to be
        // Northgate.
        results.getChildAt(2).performClick();
        AppStartTest.idle(200);
        assertEquals("Northgate", form.stopInput.getText().toString());

        // The checkbox enables a fixed time before the time button opens the date and time picker.
        form.timeCheckBox.performClick();
        form.timeButton.performClick();
        AppStartTest.idle(200);
        for (Fragment fragment : app.getSupportFragmentManager().getFragments()) {
            // The picker is set to 07:30 and confirmed with its positive button, which writes the
            // time back to the form.
            if (fragment instanceof DateTimePickerDialogFragment) {
                ((DateTimePickerDialogFragment) fragment).timePicker.setCurrentHour(7);
                ((DateTimePickerDialogFragment) fragment).timePicker.setCurrentMinute(30);
                ((AlertDialog) ((DateTimePickerDialogFragment) fragment).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        AppStartTest.idle(200);
        TrainSearchOverviewScreen overview = search(form);
        Journey first = (Journey) overview.results.get(0);
        // Tram 2 leaves Northgate at 05:05 and every 15 minutes, so the first run at or after
        // 07:30 is 05:05 plus ten intervals, 07:35, towards Stadium; times read as hours, minutes,
        // seconds.
        assertEquals("Tram 2 Stadium 073500", first.getName() + " " + first.getDirection() + " " + first.journey.getStbStop().getDTimeS());
        Journey second = (Journey) overview.results.get(1);
        // Runs towards Northgate reach it at 05:23, 05:38 and every 15 minutes on, so the next
        // after 07:30 is 07:38, listed after the 07:35 run.
        assertEquals("Tram 2 Northgate 073800", second.getName() + " " + second.getDirection() + " " + second.journey.getStbStop().getDTimeS());

        ListView list = overview.getView().findViewById(R.id.list_train_search_result);
        // Position 0 is the 07:35 run towards Stadium, whose details are loaded next.
        list.performItemClick(null, 0, 0);
        AppStartTest.idle(2000);
        // The details load the picked run by its jid (JOURNEY_DETAILS): Tram 2's five stops.
        assertEquals(5, ((JourneyDetailsScreen) app.getCurrentPage()).content.stopList.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyQueryOrANumberNoTrainHasIsReported() throws Exception {
        TrainSearchRequestScreen form = open("");
        form.searchButton.searchButton.performClick();
        // The toast is checked without idling, so the empty input is rejected during the click
        // itself, before any request and with no new page.
        assertEquals("Please complete your input.", ShadowToast.getTextOfLatestToast());

        form.startInput.setText("9");
        TrainSearchOverviewScreen overview = search(form);
        // No run carries the number 9, so the overview shows its empty view with this message.
        assertEquals("No trains were found.", overview.adapter.emptyView.textView.getText().toString());
    }
}
