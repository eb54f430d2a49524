/*
 * Drives the app's feedback screen under Robolectric against a local HCI server on port 18089. The
 * server is loaded with a timetable file before each test and stopped after it. Each test launches
 * the app and searches through the MyTripsTest helpers, then walks user steps to the feedback page
 * of the Market Square connection. One test fills in and sends a rating and checks the stored
 * record. The other recreates the activity while a dialog and a camera request are open.
 */
package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.menu.MyTripsTest;
import de.talnolor.main.AppStart;
import de.talnolor.main.AppStartTest;

import de.talnolor.android.R;
import de.talnolor.main.TalnolorApp;
import de.talnolor.ui.view.ComplexButton;

import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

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
        // Runs after the server stops, so the next test's MyTripsTest.launch begins only after
        // this test's process was ended.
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
        // Progress 7 is shown as its number, while progress 21 is shown as max., so the label does
        // not echo every value of the bar.
        delay.setProgress(21);
        assertEquals("max.", delayText.getText().toString());
        ((RatingBar) feedback.getView().findViewById(R.id.haf_feedback_screen_ratingBar_summaryrating)).setRating(4);

        ComplexButton category = feedback.getView().findViewById(R.id.haf_feedback_category_button);
        MyTripsTest.walk("tap=Category;tap=Staff;tap=OK");
        assertEquals("Staff", category.summaryText.getText().toString());
        // Opening the dialog again and confirming with nothing picked clears the earlier Staff
        // choice, leaving an empty summary.
        MyTripsTest.walk("tap=Category;tap=OK");
        assertEquals("", category.summaryText.getText().toString());

        MyTripsTest.walk("type=Your comment:Tram was late;option=Send");
        // The rating is read back under the id FeedbackConnectionFragment derives from the rated
        // connection; a delta of 0 holds because setRating(4) set it exactly.
        String ride = FeedbackConnectionFragment.connectionIdOf(feedback.connection);
        assertEquals(feedback.parent, app.getCurrentPage());
        assertEquals(4f, FeedbackStore.getInstance().recordsByKey.get(ride).get(0).rating, 0f);
    }

    /**
     * The activity recreated (a rotation) while the category dialog shows and the camera is asked
     * for a photo: the dialog closes, and the camera's answer reaches its recreated receiver.
     */
    @Test
    public void categoryDialogAndCameraOutliveARecreate() throws Exception {
        TalnolorApp app = MyTripsTest.launch();
        MyTripsTest.search(app);
        // Photo starts the camera for a result and Category opens its dialog, which is why
        // AppStart.roots counts two here and only one after the recreate.
        MyTripsTest.walk("pick=Market Square;tap=Rate your trip;tap=Photo;tap=Category");
        ShadowActivity.IntentForResult camera = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(2, AppStart.roots().size());

        // The shadow keeps its ActivityController in a private field, read by reflection so that
        // recreate can act like a rotation.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(app), "controller");
        controller.recreate();
        AppStart.follow();
        TalnolorApp again = (TalnolorApp) AppStart.activities.getLast();
        // Waits up to 600 rounds of 20 ms, 12 s in all, for the recreated activity to finish its
        // startup.
        for (int i = 0; i < 600 && !again.startupCompleted; i++) {
            AppStartTest.idle(20);
        }
        assertNotSame(app, again);
        assertEquals(1, AppStart.roots().size());
        assertNotNull(again.getCurrentPage().getView());

        FragmentManager fragments = again.getSupportFragmentManager();
        assertNotNull(fragments.findFragmentByTag("CAMERA_REQUEST_TAG"));
        fragments.getFragments().forEach(fragment -> assertFalse(fragment instanceof ChoiceDialogFragment));
        // The cancelled answer goes to the new activity's registry under the old request code;
        // once it is handled, the CAMERA_REQUEST_TAG fragment is gone.
        again.getActivityResultRegistry().dispatchResult(camera.requestCode, Activity.RESULT_CANCELED, null);
        AppStartTest.idle(100);
        assertNull(fragments.findFragmentByTag("CAMERA_REQUEST_TAG"));
    }
}
