package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import app.connection.details.ConnectionOverviewFragment;
import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.RequestParamsHolder;
import app.data.PushSubscription;
import app.data.model.ConnectionList;
import app.hci.task.AppUtils;
import app.journey.model.ConnectionResult;
import app.main.AppConfigBase;
import app.storage.StorageFactory;
import app.menu.MyTripsTest;
import app.push.subscribe.DetailScreen;
import app.push.subscribe.PushCenterScreen;
import app.realtime.PushFragment;
import app.core.data.news.NewsItem;
import app.core.data.news.NewsStorage;
import c.a.x0.o.newsscreen.NewsItemFragment;
import connection.alert.PushStorage;
import de.talnolor.main.AppStart;
import de.talnolor.main.AppStartTest;
import de.talnolor.main.TalnolorApp;

import java.nio.file.Path;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.hci.HciServer;
import stubs.news.NewsServer;
import stubs.ontime.OntimePage;

/**
 * Push alerts, the real-time page and news, each walked from the start as the
 * README's walks do, against the HCI stand-in's push service (SUBSCR_*), the real-time page and
 * the news feed stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    static final String DETAILS = "tap=Start;type=Station, address or place:mark;pick=Market Square;tap=Destination;"
            + "type=Station, address or place:airp;pick=Airport;tap=Search;pick=Market Square";

    HciServer server;
    OntimePage ontime;
    NewsServer news;
    TalnolorApp app;

    @Before
    public void start() throws Exception {
        server = HciServer.start(18089, Path.of("stubs/hci-server/timetable.json"));
        ontime = OntimePage.start(18097, Path.of("stubs/hci-server/timetable.json"));
    }

    @After
    public void stop() {
        server.stop();
        ontime.stop();
        if (news != null) {
            news.stop();
        }
    }

    /** Starts the app as a new process on a new device does: the planner's shared request of an earlier test is gone. */
    void launch() throws Exception {
        if (AppConfigBase.instance != null) {
            RequestParamsHolder.setRequest(new ConnectionRequest(null, null, null));
        }
        // The stores (alerts, lines, news) are the new device's.
        StorageFactory.appContext = null;
        app = MyTripsTest.launch();
    }

    void walk(String steps) throws Exception {
        for (String step : steps.split(";")) {
            AppStart.step(step);
            AppStartTest.idle(1000);
            AppStart.follow();
        }
    }

    /** Two alerts (one sent at once after the consent, one from its settings), the list, then one deleted there. */
    @Test
    public void subscribeTwoConnectionsListAndDeleteOne() throws Exception {
        launch();
        walk(DETAILS + ";tap=Alerts;tap=Set connection alert;tap=Yes;back;pick=Market Square#2;tap=Alerts;tap=Alert settings;"
                + "tap=Delay;tap=10 minutes or more;tap=Save;menu=Alerts");
        List<String> ids = PushStorage.getIds();
        assertEquals(2, ids.size());
        assertTrue(ids.contains("S1") && ids.contains("S2"));
        assertEquals(10, PushStorage.loadStoredChannel(app, "S2").getDelay());
        PushCenterScreen center = (PushCenterScreen) app.currentPage;
        assertEquals(2, center.subscriptionsScreen.adapter.getItemCount());
        walk("pick=Market Square;tap=Delete");
        assertEquals(1, PushStorage.getIds().size());
        assertEquals(1, center.subscriptionsScreen.adapter.getItemCount());
    }

    /** A push message about an alert shows its notification; the tap opens the alert. */
    @Test
    public void pushMessageShowsNotificationThatOpensTheAlert() throws Exception {
        launch();
        walk(DETAILS + ";tap=Alerts;tap=Set connection alert;tap=Yes;push=subscrId=S1,text=Tram 2 is 10 minutes late");
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertTrue(posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("Market Square → Airport"));
        assertEquals("Tram 2 is 10 minutes late", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        walk("push=subscrId=S9,text=unknown alert;notification=Market Square");
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
        TalnolorApp opened = (TalnolorApp) AppStart.activities.getLast();
        assertTrue(opened.currentPage instanceof DetailScreen);
        assertEquals("S1", ((DetailScreen) opened.currentPage).subscriptionId);
    }

    /** Withdrawing the consent deletes the alerts on the server and here; a new alert then asks again, and No sends none. */
    @Test
    public void withdrawnConsentRemovesAlertsAndAsksAgain() throws Exception {
        launch();
        walk(DETAILS + ";tap=Alerts;tap=Set connection alert;tap=Yes;menu=Settings;tap=Push notifications;tap=Cancel");
        assertFalse(AppUtils.hasUserAgreed(app));
        assertTrue(PushStorage.getIds().isEmpty());
        walk("menu=Trip planner;tap=Alerts;tap=Set connection alert;tap=No");
        assertTrue(PushStorage.getIds().isEmpty());
    }

    /**
     * The overview's interval button (the answer's connection group lists the first connection)
     * opens the editor; Save creates the interval alert with the group as its key, whose overview
     * (from the alert list) pauses it for today and resumes it.
     */
    @Test
    public void intervalAlertFromTheOverviewPausedAndResumed() throws Exception {
        launch();
        walk(DETAILS.substring(0, DETAILS.lastIndexOf(";pick=")) + ";tap=Set interval alert;tap=Save;menu=Alerts;pick=Market Square");
        PushSubscription alert = PushStorage.loadStoredChannel(app, "S1");
        assertEquals(PushSubscription.TYPE_INTERVAL, alert.getType());
        ConnectionResult result = (ConnectionResult) ((ConnectionOverviewFragment) app.currentPage).connections;
        assertEquals(result.connectionGroups.get(0).getId(), alert.getRequest().key);
        assertEquals("DURATION", result.getReason(result.getConnection(0)));
        walk("tap=Pause today");
        assertTrue(PushStorage.loadStoredChannel(app, "S1").isPausedToday());
        walk("tap=Pause today");
        assertFalse(PushStorage.loadStoredChannel(app, "S1").isPausedToday());
    }

    /** A walk alone (to the station nearest the position) is in no connection group: no filter, no reason, no interval button. */
    @Test
    public void walkAloneHasNoFilterNorReason() throws Exception {
        launch();
        walk("location=47.5075,9.716;tap=Current position;tap=Destination;type=Station, address or place:cen;pick=Central Station;tap=Search");
        ConnectionList result = ((ConnectionOverviewFragment) app.currentPage).connections;
        assertEquals(1, result.getConnectionCount());
        assertNull(result.getFilterFor(result.getConnection(0)));
        assertNull(result.getReason(result.getConnection(0)));
        assertNull(AppStart.find("Set interval alert", false));
    }

    /** The real-time page opens at INFO_URL; a line subscribed on it is kept by the push service and marked on the page. */
    @Test
    public void realTimePageSubscribesALine() throws Exception {
        launch();
        walk("menu=On time");
        PushFragment page = (PushFragment) app.currentPage;
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("http://127.0.0.1:18097/ontime"));
        page.handleUri("transitapp://subscribe?id=T2$2");
        AppStartTest.idle(1500);
        page.onReload();
        AppStartTest.idle(1500);
        assertTrue(shadowOf(page.webView).getLastLoadedUrl(), shadowOf(page.webView).getLastLoadedUrl().contains("subscribedLines=T2%242"));
    }

    /** The start shows the newest unread news; the news entry lists the channel, its items and one item, which is then read. */
    @Test
    public void newsFromTheFeedStandIn() throws Exception {
        news = NewsServer.start(18096, Path.of("stubs/news-server/feeds"));
        launch();
        assertNotNull(AppStart.find("Late bus to the Airport", false));
        walk("tap=OK;menu=News;pick=Talnolor news;pick=Tram 2: Hospital stop moves");
        assertTrue(app.currentPage instanceof NewsItemFragment);
        // The start dialog's item and the one opened are read.
        for (NewsItem item : new NewsStorage(app).getChannels().get(0).items) {
            assertTrue(item.title, item.readFlag);
        }
    }

    /** The news list and a channel's feed show "No news." only when they have nothing to list. */
    @Test
    public void newsEmptyViewOnlyWithoutNews() throws Exception {
        launch();
        walk("menu=News");
        assertNotNull(AppStart.find("No news.", false));
        news = NewsServer.start(18096, Path.of("stubs/news-server/feeds"));
        launch();
        walk("tap=OK;menu=News");
        assertNotNull(AppStart.find("Talnolor news", false));
        assertNull(AppStart.find("No news.", false));
        walk("pick=Talnolor news");
        assertNotNull(AppStart.find("Late bus to the Airport", false));
        assertNull(AppStart.find("No news.", false));
    }
}
