package app.feedback;

import static org.junit.Assert.assertEquals;

import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import app.menu.MyTripsTest;
import de.talnolor.main.AppStart;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ui.view.ComplexButton;

import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.hci.HciServer;

/**
 * Feedback for a ride as a user gives it from the connection details: delay, overall rating,
 * category (confirming none clears it) and a comment; sending stores the record.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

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

    @Test
    public void aRideIsRatedAndTheRecordStored() throws Exception {
        TalnolorApp app = MyTripsTest.launch();
        MyTripsTest.search(app);
        MyTripsTest.walk("pick=Market Square;tap=Rate your trip");
        FeedbackConnectionFragment feedback = (FeedbackConnectionFragment) app.getCurrentPage();

        SeekBar delay = feedback.getView().findViewById(R.id.haf_feedback_screen_conn_seek_delay);
        TextView delayText = feedback.getView().findViewById(R.id.haf_feedback_screen_conn_value_delay);
        delay.setProgress(7);
        assertEquals("7", delayText.getText().toString());
        delay.setProgress(21);
        assertEquals("max.", delayText.getText().toString());
        ((RatingBar) feedback.getView().findViewById(R.id.haf_feedback_screen_ratingBar_summaryrating)).setRating(4);

        ComplexButton category = feedback.getView().findViewById(R.id.haf_feedback_category_button);
        MyTripsTest.walk("tap=Category;tap=Staff;tap=OK");
        assertEquals("Staff", category.summaryText.getText().toString());
        MyTripsTest.walk("tap=Category;tap=OK");
        assertEquals("", category.summaryText.getText().toString());

        MyTripsTest.walk("type=Your comment:Tram was late;option=Send");
        String ride = FeedbackConnectionFragment.connectionIdOf(feedback.connection);
        assertEquals(feedback.parent, app.getCurrentPage());
        assertEquals(4f, FeedbackStore.getInstance().recordsByKey.get(ride).get(0).rating, 0f);
    }
}
