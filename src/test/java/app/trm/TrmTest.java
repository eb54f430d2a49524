package app.trm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.loyalty.LoyaltyDetailActivity;
import com.siemens.sdk.flow.loyalty.LoyaltyVoucherRedeemActivity;
import com.siemens.sdk.flow.trm.CampaignDetailActivity;
import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
import com.siemens.sdk.flow.trm.RssActivity;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.Utils;
import com.siemens.sdk.flow.utils.fcm.MyNotificationExecutionActivity;

import de.talnolor.common.R;
import de.talnolor.main.AppStart;
import de.talnolor.main.AppStartTest;
import de.talnolor.main.TalnolorApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.hci.HciServer;
import stubs.trm.TrmServer;

/**
 * The marketing SDK in the running app, against the TRM stand-in's data (two campaigns: "Day ticket
 * at half price" under Offers, "New night bus line N3" under News; a banner on the connection
 * overview, a popup on the connection details), driven as the README's walks drive it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrmTest {

    HciServer hci;
    TrmServer trm;

    @Before
    public void start() throws Exception {
        hci = HciServer.start(18089, Path.of("stubs/hci-server/timetable.json"));
        trm = TrmServer.start(18090, Path.of("stubs/trm-server/data"));
        // each start is a new process: the SDK's singletons start over
        Trm.getInstance().onAppClosed(null);
        ((c) TrmManager.service).trm = null;
        LibConst.SETTING_USE_CON_GRID = true;
        AppStart.activities.clear();
        AppStart.activities.add(AppStartTest.start());
    }

    @After
    public void stop() {
        hci.stop();
        trm.stop();
    }

    /** Runs the steps of a walk, each followed as the start command follows it. */
    static void walk(String steps) throws Exception {
        for (String step : steps.split(";")) {
            AppStart.step(step);
            AppStartTest.idle(1500);
            AppStart.follow();
        }
    }

    /** The texts shown in the top activity and the windows over it. */
    static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : AppStart.roots()) {
            texts(root, texts);
        }
        return texts;
    }

    static void texts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void bannerOnTheOverviewPopupOnTheDetailsAndItsClickOpensTheOffer() throws Exception {
        walk("tap=Start;type=Station, address or place:mark;pick=Market Square;tap=Destination;type=Station, address or place:airp;pick=Airport;tap=Search");
        View top = AppStart.activities.getLast().findViewById(R.id.trm_main_container_top);
        assertEquals(View.VISIBLE, top.getVisibility());
        List<String> banner = new ArrayList<>();
        texts(top, banner);
        assertTrue(banner.toString(), banner.contains("Day ticket at half price"));
        // the content package came from the stand-in; the banner shown was reported as the user's activity
        assertTrue(trm.requests().stream().anyMatch(r -> r.startsWith("GET /trm/con/package/")));
        assertTrue(trm.requests().stream().anyMatch(r -> r.startsWith("POST /flow-ws/setActivity") && r.contains("Half-price day ticket")));

        walk("pick=Market Square#2");
        assertTrue(texts().contains("New night bus line N3"));
        walk("tap=New night bus line N3");
        assertTrue(AppStart.activities.getLast() instanceof CampaignDetailActivity);
        assertTrue(texts().contains("From Friday the night bus N3 runs from Central Station to the Airport every hour."));

        // a tapped popup comes back at once: the details opened again show it again
        walk("back;back;pick=Market Square#2");
        assertTrue(texts().contains("New night bus line N3"));
    }

    @Test
    public void campaignsByCategorySortedFilteredAndOneOpened() throws Exception {
        walk("menu=Offers & news");
        assertTrue(AppStart.activities.getLast() instanceof CampaignsGridActivity);
        assertTrue(texts().containsAll(List.of("News", "Offers")));

        walk("option=Show as list;tap=Sort;pick=Title Z;tap=OK");
        assertTrue(AppStart.activities.getLast() instanceof CampaignsActivity);
        List<String> shown = texts();
        assertTrue(shown.indexOf("New night bus line N3") < shown.indexOf("Day ticket at half price"));

        walk("tap=Filter;pick=Offers;tap=OK");
        assertFalse(texts().contains("Day ticket at half price"));

        walk("tap=New night bus line N3");
        assertTrue(AppStart.activities.getLast() instanceof CampaignDetailActivity);
    }

    @Test
    public void theListsUpArrowWithoutADrawerLeavesTheListShowing() throws Exception {
        walk("menu=Offers & news;option=Show as list;tap=Navigate up");
        assertTrue(AppStart.activities.getLast() instanceof CampaignsActivity);
        assertTrue(texts().contains("New night bus line N3"));
    }

    @Test
    public void campaignPushShowsItsNotificationWhoseTapOpensTheApp() throws Exception {
        walk("push=stubs/trm-server/data/push-campaign.json");
        NotificationManager manager = (NotificationManager) AppStart.activities.getLast().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Night bus N3 starts on Friday", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MyNotificationExecutionActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        walk("notification=Night bus N3 starts on Friday");
        assertTrue(AppStart.activities.stream().anyMatch(a -> a instanceof MyNotificationExecutionActivity && a.isFinishing()));
        assertTrue(AppStart.activities.getLast() instanceof TalnolorApp);
    }

    @Test
    public void campaignPushWithoutTextShowsItsTitleOverTheCampaignsDescription() throws Exception {
        // the stand-in's campaign push, its content without a text
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/trm-server/data/push-campaign.json"))).getAsJsonObject();
        JsonObject message = JsonParser.parseString(data.get("message").getAsString()).getAsJsonObject();
        JsonObject content = JsonParser.parseString(message.get("campaignContent").getAsString()).getAsJsonObject();
        content.remove("text");
        message.addProperty("campaignContent", content.toString());
        data.addProperty("message", message.toString());
        Path push = Files.createTempFile("push-campaign-without-text", ".json");
        Files.writeString(push, data.toString());

        walk("push=" + push);
        NotificationManager manager = (NotificationManager) AppStart.activities.getLast().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Night bus N3 starts on Friday", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The new night bus line", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void campaignPushNamingAnOfferThePackageLacksShowsWithNothingToOpen() throws Exception {
        // the package is loaded: its offer 12 is known, offer 19 is not
        assertNotNull(Utils.getInstance().getInfotainmentById(12));
        walk("push=stubs/trm-server/data/push-unknown-offer.json");
        NotificationManager manager = (NotificationManager) AppStart.activities.getLast().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Night bus N3 timetable", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertNull(posted.contentIntent);
    }

    @Test
    public void newsFeedListsTheStandInsFeedAndAnItemOpensItsPage() throws Exception {
        walk("menu=News feed");
        assertTrue(AppStart.activities.getLast() instanceof RssActivity);
        assertTrue(texts().containsAll(List.of("Night bus N3 from Friday", "Works at Northgate")));
        AppStart.step("pick=Works at Northgate");
        Intent page = shadowOf(AppStart.activities.getLast()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://news.talnolor.example/northgate", page.getDataString());
    }

    @Test
    public void loyaltySubscribedCampaignItsVoucherAndItsRedeemScreen() throws Exception {
        walk("menu=Loyalty;pick=Green commuter");
        assertTrue(texts().contains("Subscribe"));
        // subscribed, the stand-in counts the campaign as joined: opened again, it offers nothing
        walk("tap=Subscribe;back;pick=Green commuter");
        assertTrue(trm.requests().stream().anyMatch(r -> r.contains("/subscribeToLoyaltyCampaign") && r.contains("cid=32")));
        assertFalse(texts().contains("Subscribe"));

        walk("back;pick=Ride and collect");
        assertTrue(AppStart.activities.getLast() instanceof LoyaltyDetailActivity);
        assertTrue(texts().containsAll(List.of("7.0", "Free single ride", "RIDE-4711")));
        walk("pick=Free single ride;tap=Redeem");
        assertTrue(AppStart.activities.getLast() instanceof LoyaltyVoucherRedeemActivity);
        assertEquals(List.of("RIDE-4711"), texts().subList(0, 1));
    }
}
