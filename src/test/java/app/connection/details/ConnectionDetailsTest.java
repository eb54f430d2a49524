/*
 * Drives the app through TripSearchTest's helpers, held in one instance. Each test searches Market
 * Square to Airport (or Old Town to University), opens a connection from the overview list, and
 * then checks one of several things: the details screen, its refresh, the share dialog's intents,
 * the alternatives search, or saving with a reminder alarm and notification. start() and stop()
 * call the helper's own start() and stop() by hand, because the helper does not run as a test
 * here, and they reset process-wide state around those calls. Every UI step is followed by
 * AppStartTest.idle, so queued work and server replies finish before the next lookup reads the
 * screen.
 */
package app.connection.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.data.model.Connection;
import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.RequestParamsHolder;
import app.storage.StorageFactory;
import c.a.r.cache.HistoryCaches;
import de.talnolor.common.R;
import de.talnolor.main.AppStart;
import de.talnolor.main.AppStartTest;
import de.talnolor.ui.view.OnlineOfflineSearchButton;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.hci.HciServer;

/**
 * The details of a connection as a user opens them from the overview of a search from Market
 * Square to Airport, against the HCI stand-in: the sections, refresh, sharing and the reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionDetailsTest {

    /**
     * Used as a plain object: search.start() in start() fills its server and app fields, and its
     * pick and searchAt helpers act on that app.
     */
    TripSearchTest search = new TripSearchTest();

    @Before
    public void start() throws Exception {
        // A new process on a new device: no reminder manager, store or storage context is left
        // bound to an earlier test's application.
        AppStart.endProcess();
        StorageFactory.appContext = null;
        // Runs only after the reset above, so the app it starts binds fresh state.
        search.start();
    }

    /** The planner's request (its time) outlives the app in this JVM: the next test starts from an empty one. */
    @After
    public void stop() {
        search.stop();
        RequestParamsHolder.instance.update(new ConnectionRequest(null, null, null));
    }

    /** Searches from Market Square to Airport (at the given minute of today, or now) and opens the second connection. */
    ConnectionDetailsFragment openSecondConnection(int minutes) throws Exception {
        search.pick(R.id.input_start, "mark", "Market Square");
        search.pick(R.id.input_target, "airp", "Airport");
        // A negative value, as saveAnsweringThePushConsent passes with -1, skips the date and time
        // dialog and taps search directly, with the request's time as it stands.
        if (minutes >= 0) {
            search.searchAt(minutes);
        } else {
            ((OnlineOfflineSearchButton) search.app.findViewById(R.id.button_search)).searchButton.performClick();
            AppStartTest.idle(2000);
        }
        ((ConnectionOverviewFragment) search.app.getCurrentPage()).connectionList.getChildAt(1).performClick();
        AppStartTest.idle(500);
        return (ConnectionDetailsFragment) search.app.getCurrentPage();
    }

    /**
     * Reads one string per row by following each row's first child down until it reaches a
     * TextView. Only that leading text counts, and a row whose first leaf is some other view fails
     * the cast.
     */
    static List<String> texts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            while (row instanceof ViewGroup && !(row instanceof TextView)) {
                row = ((ViewGroup) row).getChildAt(0);
            }
            texts.add(((TextView) row).getText().toString());
        }
        return texts;
    }

    /**
     * Matches the whole text exactly and casts each child to TextView up to the match, so any
     * other kind of child before it fails. A missing label fails with "no" and the label.
     */
    static void tap(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (text.equals(((TextView) group.getChildAt(i)).getText().toString())) {
                group.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    @Test
    public void detailsPageThroughTheSearchListTheSectionsAndRefreshByReconstruction() throws Exception {
        // 7 * 60 + 30 is 450 minutes, 07:30; the second connection found from then leaves at
        // 08:11.
        ConnectionDetailsFragment details = openSecondConnection(7 * 60 + 30);
        assertEquals(View.VISIBLE, details.headerPager.getVisibility());
        assertEquals(3, details.headerPager.getAdapter().getCount());
        assertEquals(1, details.headerPager.getCurrentItem());
        List<String> rows = texts(details.connectionList);
        // The times chain through the durations: 08:11 + 7 min ride = 08:18, + 9 min change =
        // 08:27, + 9 min ride = 08:36. Each ride row is followed by its rating row.
        assertEquals(List.of("08:11  Market Square, Platform 1", "Tram 2 Direction Stadium (7 min)", "Rate your trip", "08:18  Hospital",
                "Change (9 min)", "08:27  Hospital, Platform 1", "Bus 3 Direction Airport (9 min)", "Rate your trip",
                "08:36  Airport, Platform 1"), rows);
        // the ride passes Central Station on its way
        assertEquals(3, ((app.data.model.Journey) details.mConnection.getSection(0)).getStopCount());
        // Index 1 is the middle of the ride's three stops, between Market Square and Hospital in
        // the rows above.
        assertEquals("Central Station", ((app.data.model.Journey) details.mConnection.getSection(0)).getStop(1).getLocation().getName());

        // The reference is kept to tell a rebuilt object from the one shown.
        Connection shown = details.mConnection;
        shadowOf(search.app).clickMenuItem(R.id.haf_menu_refresh);
        AppStartTest.idle(2000);
        // Refresh must replace the connection with a new object that has the same reconstruction
        // key and renders the same rows, so re-showing the old object, or building a different
        // trip, fails here.
        assertNotSame(shown, details.mConnection);
        assertEquals(shown.getReconstructionKey(), details.mConnection.getReconstructionKey());
        assertEquals(rows, texts(details.connectionList));
    }

    /** Alternatives search on the connection's trip; one not begun yet goes on from its start, at its time. */
    @Test
    public void alternativesSearchOnTheTripFromWhereItIs() throws Exception {
        // at 23:59 the trams of the next morning, Old Town 05:03, 05:13, 05:23
        search.pick(R.id.input_start, "old", "Old Town");
        search.pick(R.id.input_target, "univ", "University");
        // 23 * 60 + 59 = 1439 minutes, 23:59, the last minute of the day, so every result is next
        // morning's; child 2 is the third of them, the 05:23 tram.
        search.searchAt(23 * 60 + 59);
        ((ConnectionOverviewFragment) search.app.getCurrentPage()).connectionList.getChildAt(2).performClick();
        AppStartTest.idle(500);
        ((ConnectionDetailsFragment) search.app.getCurrentPage()).alternativesButton.performClick();
        AppStartTest.idle(2000);
        ConnectionOverviewFragment alternatives = (ConnectionOverviewFragment) search.app.getCurrentPage();
        // Old Town 05:23 plus the 11 minutes to University gives 5:34; times() writes the hours
        // unpadded.
        assertEquals("5:23-5:34", TripSearchTest.times(alternatives.connections.getConnection(0)));
    }

    @Test
    public void shareHandsTheConnectionToCalendarAndMailOrSaysThereIsNoApp() throws Exception {
        ConnectionDetailsFragment details = openSecondConnection(7 * 60 + 30);
        tap(details.quickActions, "Share");
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button_calendar).performClick();
        AppStartTest.idle(1000);
        // The calendar intent arrives wrapped in EXTRA_INTENT of the started activity, so it is
        // unwrapped before its type is checked; the mail and SMS intents below are read from the
        // started activity itself.
        Intent calendar = shadowOf(search.app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/calendar", calendar.getType());
        // SUMMARY: is the iCalendar title line, so the shared event is named after the route,
        // joined with a hyphen.
        assertTrue(calendar.getStringExtra(Intent.EXTRA_TEXT).contains("SUMMARY:Market Square - Airport"));

        tap(details.quickActions, "Share");
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button_email).performClick();
        Intent mail = shadowOf(search.app).getNextStartedActivity();
        assertEquals("mailto:", mail.getDataString());
        // The mail subject joins the places with an en dash, unlike the calendar summary's hyphen.
        assertEquals("Market Square – Airport", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The device reports telephony from here on, before the SMS button is pressed; the body's
        // times are in 12-hour form.
        shadowOf(search.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        tap(details.quickActions, "Share");
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button_sms).performClick();
        Intent sms = shadowOf(search.app).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("Market Square 8:11 AM – Airport 8:36 AM"));

        // From here Robolectric throws ActivityNotFoundException for an intent no activity
        // resolves. None is registered, so the mail intent fails and the app answers with its
        // toast.
        shadowOf(search.app.getApplication()).checkActivities(true);
        tap(details.quickActions, "Share");
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.button_email).performClick();
        assertEquals("No app found for this action.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingWithAReminderSetsAnAlarmThatPostsTheNotification() throws Exception {
        // ShadowAlarmManager only records alarms, so the test fires the next one itself and then
        // reads the first posted notification.
        saveAnsweringThePushConsent(DialogInterface.BUTTON_POSITIVE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) search.app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(alarms.getScheduledAlarms().size() > 0);
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        AppStartTest.idle(200);
        Notification notification = shadowOf((NotificationManager) search.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Your connection"));
    }

    @Test
    public void noToThePushConsentStillSavesTheConnectionWithItsReminder() throws Exception {
        // The store is read straight from HistoryCaches; start()'s process reset keeps entries
        // from earlier tests out of the count of 1.
        saveAnsweringThePushConsent(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, HistoryCaches.getConnectionStore().entries().size());
        assertTrue(shadowOf((AlarmManager) search.app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size() > 0);
    }

    /** Saves the second connection with the save options' OK, then answers the push consent they ask for first. */
    void saveAnsweringThePushConsent(int answer) throws Exception {
        ConnectionDetailsFragment details = openSecondConnection(-1);
        // The save options dialog is a platform AlertDialog and the consent dialog an AppCompat
        // one, so each is cast to its own class. The idles let each dialog appear before
        // getLatestDialog reads it.
        tap(details.quickActions, "Save");
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStartTest.idle(200);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
        AppStartTest.idle(200);
    }
}
