/*
 * Drives the app's screens under Robolectric by handing walk strings to AppStart.step, against an
 * HciServer on port 18089 loaded from timetable.json, then asserts on the pages, stores, dialogs,
 * toasts and widget the steps leave behind. start resets several static singletons and pushes a
 * freshly started activity onto AppStart.activities, so each test begins as a new process would,
 * and stop puts an empty request back into RequestParamsHolder because that holder outlives the
 * test. The tests share the walking helpers, read the newest activity through top, and flatten a
 * view tree's visible text into lines to search it.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import app.connection.details.ConnectionOverviewFragment;
import app.connection.details.ConnectionRequestFragment;
import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.RequestParamsHolder;
import app.core.ui.history.MyTripsScreen;
import app.data.model.Connection;
import app.garbenix.WellaLinFragment;
import app.hci.task.AppUtils;
import app.main.HomeInfoSettings;
import app.netlog.NetworkLogScreen;
import app.profile.LocalProfileStorage;
import app.profile.Profile;
import app.storage.StorageFactory;
import app.tutorial.TutorialDialog;
import app.widget.StationWidgetProvider;
import app.startup.EllaLixTask;
import com.app.smartreview.SmartReviewState;
import de.talnolor.main.AppStart;
import de.talnolor.main.AppStartTest;
import de.talnolor.main.TalnolorApp;

import java.nio.file.Path;
import java.util.List;

import org.json.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.crash.CrashServer;
import stubs.hci.HciServer;

/**
 * The More screen, the settings and the app's other screens, walked from the start as the
 * README's walks do.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Started in start and stopped in stop, so each test's server has let go of its port before
     * the next test binds the same one.
     */
    HciServer server;

    @Before
    public void start() throws Exception {
        // Each test is a new process: the app's singletons (review prompt, settings, profiles, the
        // storage's context) start anew.
        EllaLixTask.reviewShown = false;
        SmartReviewState.instance = null;
        HomeInfoSettings.instance = null;
        AppUtils.profileStorage = null;
        StorageFactory.appContext = null;
        server = HciServer.start(18089, Path.of("stubs/hci-server/timetable.json"));
        // Clearing first makes the freshly started activity the only entry, so top() returns this
        // test's activity and not one left over from an earlier test.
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
        // Splitting on ';' means that no single step's text can contain a semicolon.
        for (String step : steps.split(";")) {
            AppStart.step(step);
            // Each step gets 1500 ms for the work it started to run before the next step acts on
            // the screen.
            AppStartTest.idle(1500);
            // Called after the idle, so AppStart.follow sees the state the step has already
            // produced.
            AppStart.follow();
        }
    }

    static TalnolorApp top() {
        // The newest activity is last, so after Restore defaults or a restart this returns the
        // replacement and not the activity the test started with.
        return (TalnolorApp) AppStart.activities.getLast();
    }

    @Test
    public void moreScreenOpensEachItemsScreen() throws Exception {
        walk("menu=More");
        assertTrue(top().currentPage instanceof MoreScreenFragment);
        walk("tap=About this app");
        assertTrue(top().currentPage instanceof AppInfoFragment);
        // back returns to the More list, so the My trips tap hits that list's item.
        walk("back;tap=My trips");
        assertTrue(top().currentPage instanceof MyTripsScreen);
    }

    /** Searches the planner's trip leaving at the time of today (minutes after midnight). */
    static ConnectionOverviewFragment searchAt(int minutes) throws Exception {
        walk("tap=Now");
        // Tapping Now shows the date/time picker as a dialog fragment, which is found here by
        // type; findFirst().get() throws if no picker is showing.
        DateTimePickerDialogFragment picker = (DateTimePickerDialogFragment) top().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof DateTimePickerDialogFragment).findFirst().get();
        // The argument splits into hour and minute: 7 * 60 + 30 = 450 sets 7 and 30.
        picker.timePicker.setCurrentHour(minutes / 60);
        picker.timePicker.setCurrentMinute(minutes % 60);
        walk("tap=OK;tap=Search");
        return (ConnectionOverviewFragment) top().currentPage;
    }

    static String times(Connection connection) {
        // Times are minutes after midnight and the minutes are not zero-padded: departure 460 and
        // arrival 496 give "7:40-8:16", while 485 would give "8:5".
        return connection.getDepartureStop().getDepartureTime() / 60 + ":" + connection.getDepartureStop().getDepartureTime() % 60
                + "-" + connection.getArrivalStop().getArrivalTime() / 60 + ":" + connection.getArrivalStop().getArrivalTime() % 60;
    }

    @Test
    public void settingsTakeEffectAndRestoreDefaultsClearsThem() throws Exception {
        // Choosing Departures as the start page is what makes the current page a WellaLinFragment.
        walk("menu=Settings;tap=Open app with;tap=Departures");
        assertTrue(top().currentPage instanceof WellaLinFragment);
        walk("menu=Settings;tap=Usage tracking;tap=Cancel");
        assertFalse(HomeInfoSettings.getInstance().isTrackingEnabled());
        // A new start proves that the start-page choice was stored and is not just the current
        // page.
        assertTrue(AppStartTest.start().currentPage instanceof WellaLinFragment);

        // Kept so that the test can check that Restore defaults finishes this activity and that a
        // different one takes its place.
        TalnolorApp before = top();
        // The defaults' new start asks for the crash-report consent again, over the screen.
        walk("tap=Restore defaults;tap=OK;tap=No");
        assertTrue(before.isFinishing() && top() != before);
        assertTrue(top().currentPage instanceof ConnectionRequestFragment);
        // Tracking is on again, so the defaults undid the Cancel from earlier in this test.
        assertTrue(HomeInfoSettings.getInstance().isTrackingEnabled());

        // Settings left and opened again is kept by the recreated activity (retained anew).
        walk("menu=Settings;menu=Trip planner;menu=Settings;tap=Theme;tap=Dark");
        // A new start shows that the Dark choice was stored and that the next activity applies it
        // as its local night mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppStartTest.start().getDelegate().getLocalNightMode());
    }

    @Test
    public void lineFilterLeftInTheOptionsShapesTheSearch() throws Exception {
        walk("tap=Start;type=Station, address or place:harb;pick=Harbour;tap=Destination;type=Station, address or place:airp;pick=Airport;"
                + "tap=Options;tap=Line filter;tap=All lines except these;type=Line numbers, separated by commas:4;back;back");
        // transformValue reads the holder's current request, which is where the options screen
        // left the filter after the two backs.
        ConnectionRequest request = RequestParamsHolder.instance.transformValue();
        assertEquals("4", String.join(",", request.lineFilter));
        assertFalse(request.lineFilterInclusive);
        // Without the filter 7:30-7:50 by Express 4; without Express 4 by Tram 1 and Bus 3.
        assertEquals("7:40-8:16", times(searchAt(7 * 60 + 30).connections.getConnection(0)));
    }

    @Test
    public void tutorialAndWhatsNewOpenFromTheSettings() throws Exception {
        walk("menu=Settings;tap=Tutorial");
        assertTrue(ShadowDialog.getLatestDialog() instanceof TutorialDialog);
        walk("back;tap=What's new");
        WebView page = ShadowDialog.getLatestDialog().findViewById(de.talnolor.common.R.id.webview_whats_new);
        assertEquals("http://127.0.0.1:18099/whatsnew.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void profilesOfTheOptionsAreSavedTakenAndDeleted() throws Exception {
        // The second save keeps the same options under another name, so it is refused and only "No
        // trains" is stored.
        walk("tap=Options;tap=Train;option=Save as profile;type=Profile name:No trains;tap=Save profile;"
                + "option=Save as profile;type=Profile name:Again;tap=Save profile");
        assertEquals("A profile with these settings already exists.", ShadowToast.getTextOfLatestToast());
        // Tapping Bus after back changes the product choice, so "Trams only" differs from "No
        // trains" and is accepted.
        walk("back;tap=Bus;option=Save as profile;type=Profile name:Trams only;tap=Save profile;option=Select profile;tap=No trains");
        List<Profile> profiles = AppUtils.getProfileStorage().profilesLive().getValue();
        // The names are sorted so that the assertion does not depend on the order the storage
        // lists them in.
        assertEquals(List.of("No trains", "Trams only"), profiles.stream().map(profile -> profile.name).sorted().toList());
        // Selecting a profile copies its products into the options the screen currently shows.
        assertEquals(profiles.stream().filter(profile -> profile.name.equals("No trains")).findFirst().get().request.products,
                ((OptionsFragment<?>) top().currentPage).currentOptions().products);
        // A long press on a profile, confirmed with Yes, deletes it.
        walk("option=Select profile;hold=Trams only;tap=Yes");
        assertEquals(List.of("No trains"), AppUtils.getProfileStorage().profilesLive().getValue().stream().map(profile -> profile.name).toList());
    }

    @Test
    public void aStoredProfileThatCannotBeReadLeavesTheOthersAfterARestart() throws Exception {
        walk("tap=Options;tap=Train;option=Save as profile;type=Profile name:No trains;tap=Save profile");
        SharedPreferences prefs = LocalProfileStorage.prefs();
        // Appends the string "{}" to the stored JSON array, or to an empty array if no profiles
        // key exists, giving an entry that cannot be read as a profile next to the valid one.
        prefs.edit().putString("profiles", new JSONArray(prefs.getString("profiles", "[]")).put("{}").toString()).commit();
        // restart makes the profile storage read the stored array again, the unreadable entry
        // included.
        walk("restart;tap=Options;option=Select profile");
        assertEquals(List.of("No trains"), AppUtils.getProfileStorage().profilesLive().getValue().stream().map(profile -> profile.name).toList());
    }

    @Test
    public void networkLogKeepsTheRequestsWhileLoggingIsOn() throws Exception {
        walk("menu=More;tap=Network log");
        // Nothing is logged before Log requests is switched on.
        assertEquals(0, ((NetworkLogScreen) top().currentPage).adapter.getCount());
        walk("tap=Log requests;menu=Trip planner;tap=Start;type=Station, address or place:mark;pick=Market Square;menu=More;pick=-");
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The whole dialog text is the failure message, so a failing run shows what was actually
        // displayed.
        assertTrue(shown, shown.contains("LOC_MATCH") && shown.contains("Market Square"));
    }

    /** A logged request shared from its dialog goes out as a text file named after its id. */
    @Test
    public void networkLogSharesARequestAsATextFile() throws Exception {
        walk("menu=More;tap=Network log;tap=Log requests;menu=Trip planner;tap=Start;type=Station, address or place:mark;pick=Market Square;menu=More;pick=-");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEUTRAL).performClick();
        AppStartTest.idle(500);
        // The shared files are expected under logs in the external cache directory.
        String[] files = new java.io.File(top().getExternalCacheDir(), "logs").list();
        // Each name must have the request-response- prefix and a single .txt ending; a name ending
        // in "..txt" fails.
        assertTrue(java.util.Arrays.toString(files), files.length > 0
                && java.util.Arrays.stream(files).allMatch(name -> name.startsWith("request-response-") && name.endsWith(".txt") && !name.endsWith("..txt")));
    }

    @Test
    public void optionsScreenResetsItsChoiceAndKeepsItOnLeaving() throws Exception {
        walk("tap=Options;tap=Train");
        // Tapping Train changes the products away from the empty value.
        assertNotEquals("", ((OptionsFragment<?>) top().currentPage).currentOptions().products);
        walk("option=Reset;back");
        // After Reset and back, the request held for the planner carries empty products, so the
        // reset is kept when the screen is left.
        assertEquals("", RequestParamsHolder.instance.transformValue().products);
    }

    @Test
    public void appInfoShowsTheOpenSourceLicences() throws Exception {
        walk("menu=More;tap=About this app;tap=Show");
        // The licence dialog's text is searched for a library's name and version together.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Gson 2.10.1"));
    }

    @Test
    public void reviewPromptShowsAtTheStartAfterItsTriggerEvents() throws Exception {
        // A MAIN intent starts the app again; without a trigger event the review prompt stays
        // hidden.
        walk("intent=android.intent.action.MAIN");
        assertNull(AppStart.find("Do you like this app?", false));
        // The Feedback tap records the trigger event, so the next MAIN start shows the prompt.
        walk("menu=Settings;tap=Feedback;intent=android.intent.action.MAIN");
        assertNotNull(AppStart.find("Do you like this app?", false));
    }

    @Test
    public void crashReportsArePostedOnlyWithConsent() throws Exception {
        // The crash server is started inside this test only; finally stops it even when an
        // assertion fails, so the port is not left bound.
        CrashServer crashes = CrashServer.start(18098);
        try {
            walk("menu=Settings;tap=Crash reports;tap=Yes");
            crash("with consent");
            // Without a menu step the Settings screen is still showing, so the tap reaches the
            // same Crash reports item and turns the consent off.
            walk("tap=Crash reports;tap=No");
            crash("without consent");
            // Only the first message was posted, so a crash without consent sends nothing.
            assertEquals(List.of("with consent"), crashes.reports.stream().map(CrashServer.Report::message).toList());
        } finally {
            crashes.stop();
        }
    }

    @Test
    public void placedStationWidgetAsksForItsStationAndShowsItsNextDepartures() throws Exception {
        // Placed as the home screen does: its configure step is the app's location search, for stops.
        walk("widget=app.widget.StationWidgetProvider");
        // Placing the widget opens the location chooser, and the pick below finishes the widget's
        // configuration.
        assertTrue(top().currentPage instanceof LocationChooser);
        walk("type=Station, address or place:harb;pick=Harbour");
        Context context = top().getApplicationContext();
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        // Only one widget was placed, so the first id of this provider is that widget.
        int widget = widgets.getAppWidgetIds(new ComponentName(context, StationWidgetProvider.class))[0];
        // The widget's station is stored in widgetdata under its id as a string.
        assertTrue(StorageFactory.getStorage("widgetdata").getString(String.valueOf(widget)).contains("Harbour"));
        String shown = texts(shadowOf(widgets).getViewFor(widget));
        assertTrue(shown, shown.startsWith("Harbour\n"));
        // Tram 1 every 10 minutes and Express 4 every 30 leave Harbour by day (none at night).
        String departures = shown.split("\n", 3)[2];
        // An empty departure list is accepted because no service runs at night; otherwise each row
        // is a zero-padded time followed by one of the two lines.
        assertTrue(shown, departures.trim().isEmpty() || departures.matches("(\\d\\d:\\d\\d (Tram 1 University|Express 4 Airport)\\s*)+\n"));
    }

    /** An uncaught exception on a thread of the app. */
    static void crash(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            // Thrown and not caught on this thread, so it reaches the default uncaught-exception
            // handling.
            throw new IllegalStateException(message);
        });
        thread.start();
        // join returns only after the thread has died, and a thread's uncaught exception is
        // handled before it dies, so the report step has run before the test goes on.
        thread.join();
    }

    /** The texts shown in the view and its children, one a line. */
    static String texts(View view) {
        // A TextView yields its text and one newline, and its children are not read.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        // The instanceof check in the condition gives an empty string for a view that is neither a
        // TextView nor a group; children are visited depth-first in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
