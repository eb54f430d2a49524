/*
 * Runs the app with the marketing SDK against HCI and TRM stub servers. It checks the connection
 * screens' banner and popup, the campaign grid and list, campaign pushes, the news feed, loyalty
 * campaigns, audio playback and a banner's presentation limit. Setup starts both stubs on fixed
 * ports, resets the SDK's singletons and starts the app as the only tracked activity; teardown
 * stops the stubs and empties the planner's request. walk() feeds semicolon-separated steps to the
 * app, and texts() collects the visible, non-empty texts that most assertions check. restartWith()
 * serves an edited copy of the stub data and restarts the app on it.
 */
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
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.loyalty.LoyaltyDetailActivity;
import com.siemens.sdk.flow.loyalty.LoyaltyVoucherRedeemActivity;
import com.siemens.sdk.flow.trm.CampaignBannerHelper;
import com.siemens.sdk.flow.trm.CampaignDetailActivity;
import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
import com.siemens.sdk.flow.trm.RssActivity;
import com.siemens.sdk.flow.trm.controller.MediaPlayerController;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.Utils;
import com.siemens.sdk.flow.utils.fcm.MyNotificationExecutionActivity;

import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.RequestParamsHolder;

import de.talnolor.common.R;
import de.talnolor.main.AppStart;
import de.talnolor.main.AppStartTest;
import de.talnolor.main.TalnolorApp;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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
        // The flag is a static of the SDK, so it is set anew before each start rather than left to
        // whatever an earlier test set.
        LibConst.SETTING_USE_CON_GRID = true;
        // The activity list is static too; emptying it before adding the new start keeps earlier
        // tests' activities out of getLast().
        AppStart.activities.clear();
        AppStart.activities.add(AppStartTest.start());
    }

    /** The planner's request outlives the app in this JVM: the next test starts from an empty one. */
    @After
    public void stop() {
        // Both stubs are stopped so the next setup can bind the same ports again.
        hci.stop();
        trm.stop();
        // Replacing the request with one built from nulls clears the start and destination a walk
        // entered.
        RequestParamsHolder.instance.update(new ConnectionRequest(null, null, null));
    }

    /** Runs the steps of a walk, each followed as the start command follows it. */
    static void walk(String steps) throws Exception {
        // Steps are split on semicolons, so no single step can contain one.
        for (String step : steps.split(";")) {
            AppStart.step(step);
            // Each step gets 1.5 seconds of looper time before follow(), so the requests and
            // transitions it started finish first; a walk of n steps idles 1.5n seconds.
            AppStartTest.idle(1500);
            AppStart.follow();
        }
    }

    /** Starts the app again, the stand-in serving its content package as edited. */
    void restartWith(Consumer<JsonObject> edit) throws Exception {
        // Each call makes a fresh temporary copy, so the checked-in stub data stays unchanged for
        // later tests.
        Path data = Files.createTempDirectory("trm-data");
        try (Stream<Path> files = Files.list(Path.of("stubs/trm-server/data"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, data.resolve(file.getFileName()));
            }
        }
        // package.json is parsed whole, handed to the edit to change in place, then written back
        // over the copy.
        JsonObject content = JsonParser.parseString(Files.readString(data.resolve("package.json"))).getAsJsonObject();
        edit.accept(content);
        Files.writeString(data.resolve("package.json"), content.toString());
        // The old stub must stop before the new one can take the same port.
        trm.stop();
        trm = TrmServer.start(18090, data);
        // The SDK state is reset as in setup, so the restarted app loads the edited package
        // instead of keeping the old one.
        Trm.getInstance().onAppClosed(null);
        ((c) TrmManager.service).trm = null;
        walk("restart");
    }

    /** The texts shown in the top activity and the windows over it. */
    static List<String> texts() {
        List<String> texts = new ArrayList<>();
        // Every root is walked, so texts in dialogs and popups over the top activity are included.
        for (View root : AppStart.roots()) {
            texts(root, texts);
        }
        return texts;
    }

    static void texts(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree, which is skipped with it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out, and the rest are added depth-first, so indexes in the list
        // follow the layout's order.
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
        // The package request shows the content came from the TRM stub, and the activity report
        // naming the banner shows its presentation was recorded.
        assertTrue(trm.requests().stream().anyMatch(r -> r.startsWith("POST /flow-ws/setActivity") && r.contains("Half-price day ticket")));

        // Opening the connection's details brings up the popup campaign.
        walk("pick=Market Square#2");
        assertTrue(texts().contains("New night bus line N3"));
        walk("tap=New night bus line N3");
        assertTrue(AppStart.activities.getLast() instanceof CampaignDetailActivity);
        // The detail screen shows the campaign's full text.
        assertTrue(texts().contains("From Friday the night bus N3 runs from Central Station to the Airport every hour."));

        // a tapped popup comes back at once: the details opened again show it again
        walk("back;back;pick=Market Square#2");
        // The two back steps return to the overview, and the same row is opened again.
        assertTrue(texts().contains("New night bus line N3"));
    }

    @Test
    public void campaignsByCategorySortedFilteredAndOneOpened() throws Exception {
        walk("menu=Offers & news");
        assertTrue(AppStart.activities.getLast() instanceof CampaignsGridActivity);
        assertTrue(texts().containsAll(List.of("News", "Offers")));

        // Sorting by title descending puts "New night bus line N3" ahead of "Day ticket at half
        // price", since N comes after D.
        walk("option=Show as list;tap=Sort;pick=Title Z;tap=OK");
        assertTrue(AppStart.activities.getLast() instanceof CampaignsActivity);
        List<String> shown = texts();
        // The index comparison works because texts() returns texts in layout order.
        assertTrue(shown.indexOf("New night bus line N3") < shown.indexOf("Day ticket at half price"));

        walk("tap=Filter;pick=Offers;tap=OK");
        // After this filter step, the Offers campaign, the day ticket, is no longer listed.
        assertFalse(texts().contains("Day ticket at half price"));

        walk("tap=New night bus line N3");
        assertTrue(AppStart.activities.getLast() instanceof CampaignDetailActivity);
    }

    @Test
    public void theListsUpArrowWithoutADrawerLeavesTheListShowing() throws Exception {
        // With no drawer behind it, the up arrow must not finish the list activity.
        walk("menu=Offers & news;option=Show as list;tap=Navigate up");
        assertTrue(AppStart.activities.getLast() instanceof CampaignsActivity);
        assertTrue(texts().contains("New night bus line N3"));
    }

    @Test
    public void campaignPushShowsItsNotificationWhoseTapOpensTheApp() throws Exception {
        walk("push=stubs/trm-server/data/push-campaign.json");
        NotificationManager manager = (NotificationManager) AppStart.activities.getLast().getSystemService(Context.NOTIFICATION_SERVICE);
        // Index 0 is the notification this push posted.
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Night bus N3 starts on Friday", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // A tap on the notification goes through MyNotificationExecutionActivity rather than
        // straight into the app.
        assertEquals(MyNotificationExecutionActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        walk("notification=Night bus N3 starts on Friday");
        // Tapping starts that activity, which is finishing, and the app's main activity is left on
        // top.
        assertTrue(AppStart.activities.stream().anyMatch(a -> a instanceof MyNotificationExecutionActivity && a.isFinishing()));
        assertTrue(AppStart.activities.getLast() instanceof TalnolorApp);
    }

    @Test
    public void campaignPushWithoutTextShowsItsTitleOverTheCampaignsDescription() throws Exception {
        // the stand-in's campaign push, its content without a text
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/trm-server/data/push-campaign.json"))).getAsJsonObject();
        // The push file nests JSON as strings: message is a string inside the data, and
        // campaignContent is a string inside message. Each level is parsed on the way in and
        // written back as a string, innermost first.
        JsonObject message = JsonParser.parseString(data.get("message").getAsString()).getAsJsonObject();
        JsonObject content = JsonParser.parseString(message.get("campaignContent").getAsString()).getAsJsonObject();
        content.remove("text");
        message.addProperty("campaignContent", content.toString());
        data.addProperty("message", message.toString());
        // The edited push goes to a temporary file, so the checked-in one stays unchanged.
        Path push = Files.createTempFile("push-campaign-without-text", ".json");
        Files.writeString(push, data.toString());

        walk("push=" + push);
        NotificationManager manager = (NotificationManager) AppStart.activities.getLast().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Night bus N3 starts on Friday", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Without a text, the notification's body falls back to the campaign's description.
        assertEquals("The new night bus line", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void campaignPushNamingAnOfferThePackageLacksShowsWithNothingToOpen() throws Exception {
        // the package is loaded: its offer 12 is known, offer 19 is not
        assertNotNull(Utils.getInstance().getInfotainmentById(12));
        // Finding offer 12 shows the package is loaded, so the missing content intent below comes
        // from offer 19 being unknown, not from an empty package.
        walk("push=stubs/trm-server/data/push-unknown-offer.json");
        NotificationManager manager = (NotificationManager) AppStart.activities.getLast().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Night bus N3 timetable", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // With no campaign to open, the notification gets no content intent at all.
        assertNull(posted.contentIntent);
    }

    @Test
    public void newsFeedListsTheStandInsFeedAndAnItemOpensItsPage() throws Exception {
        walk("menu=News feed");
        assertTrue(AppStart.activities.getLast() instanceof RssActivity);
        assertTrue(texts().containsAll(List.of("Night bus N3 from Friday", "Works at Northgate")));
        // A bare step, without walk's idle and follow, leaves the started intent recorded on the
        // shadow for getNextStartedActivity to read.
        AppStart.step("pick=Works at Northgate");
        Intent page = shadowOf(AppStart.activities.getLast()).getNextStartedActivity();
        // The feed item opens its page through a view intent on its link.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://news.talnolor.example/northgate", page.getDataString());
    }

    @Test
    public void loyaltySubscribedCampaignItsVoucherAndItsRedeemScreen() throws Exception {
        walk("menu=Loyalty;pick=Green commuter");
        // Not yet subscribed, the campaign offers the Subscribe button.
        assertTrue(texts().contains("Subscribe"));
        // subscribed, the stand-in counts the campaign as joined: opened again, it offers nothing
        walk("tap=Subscribe;back;pick=Green commuter");
        // The subscribe request names campaign 32, the one picked.
        assertTrue(trm.requests().stream().anyMatch(r -> r.contains("/subscribeToLoyaltyCampaign") && r.contains("cid=32")));
        assertFalse(texts().contains("Subscribe"));

        walk("back;pick=Ride and collect");
        assertTrue(AppStart.activities.getLast() instanceof LoyaltyDetailActivity);
        // The detail shows the collected points, the voucher and its code.
        assertTrue(texts().containsAll(List.of("7.0", "Free single ride", "RIDE-4711")));
        walk("pick=Free single ride;tap=Redeem");
        assertTrue(AppStart.activities.getLast() instanceof LoyaltyVoucherRedeemActivity);
        // In layout order, the redeem screen's first text is the voucher code.
        assertEquals(List.of("RIDE-4711"), texts().subList(0, 1));
    }

    @Test
    public void theListPlaysAnotherClipAfterOneHasPlayedToItsEnd() throws Exception {
        String nightBus = "https://media.talnolor.example/n3.mp3";
        String dayTicket = "https://media.talnolor.example/day-ticket.mp3";
        // The night bus clip lasts one second, so it completes within the wait below; the day
        // ticket clip lasts a minute, so it is still playing when checked. Neither has a
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(nightBus), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(dayTicket), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Campaign 0 gets the day ticket clip and campaign 1 the night bus clip; the list shows
        // the night bus row first.
        restartWith(content -> {
            JsonArray campaigns = content.getAsJsonArray("campaign");
            campaigns.get(0).getAsJsonObject().getAsJsonArray("campaignContent").get(0).getAsJsonObject().addProperty("audioRef", dayTicket);
            campaigns.get(1).getAsJsonObject().getAsJsonArray("campaignContent").get(0).getAsJsonObject().addProperty("audioRef", nightBus);
        });
        walk("menu=Offers & news;option=Show as list");
        // The controller and its shadow player are taken before playback, so the player's state
        // can be polled.
        MediaPlayerController controller = ((CampaignsActivity) AppStart.activities.getLast()).mediaPlayerController;
        ShadowMediaPlayer player = shadowOf(controller.mediaPlayer);
        // as on a device, a call in the wrong state throws
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        // the first row's clip, the night bus's, plays to its end
        walk("tap=Play");
        // Up to 50 idles of 100 ms, five seconds in all, leave room for the one-second clip to
        // reach PLAYBACK_COMPLETED.
        for (int i = 0; i < 50 && player.getState() != ShadowMediaPlayer.State.PLAYBACK_COMPLETED; i++) {
            AppStartTest.idle(100);
        }
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, player.getState());

        // then the day ticket's clip
        View title = AppStart.find("Day ticket at half price", false);
        ((View) title.getParent().getParent()).findViewById(R.id.trm_item_audio).performClick();
        // This waits for the task that starts the second clip to finish, again for at most five
        // seconds.
        for (int i = 0; i < 50 && controller.playAudioTask.getStatus() != AsyncTask.Status.FINISHED; i++) {
            AppStartTest.idle(100);
        }
        // In EMULATE mode a call in the wrong state throws, so STARTED with the day ticket's
        // source shows the player went from completed to playing the new clip in a valid order.
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(dayTicket), player.getDataSource());
    }

    @Test
    public void aBannerEveryTwoDaysCountsItsPresentationsOverTheTwoDays() throws Exception {
        // the overview's banner presented twice a day and a half ago (the SDK's record of it)
        long then = System.currentTimeMillis() - 36 * 3600_000L;
        // The key is the presentation prefix plus banner id 21, and the value holds two times a
        // minute apart, 36 hours back. commit writes synchronously, so the record exists before
        // the restart reads it.
        AppStart.activities.getLast().getSharedPreferences("PersistedMapTagLastSeenMap", Context.MODE_PRIVATE).edit()
                .putString(CampaignBannerHelper.PRESENT_PREF + 21, then + "," + (then + 60_000)).commit();
        restartWith(content -> {
            JsonObject banner = content.getAsJsonArray("banner").get(0).getAsJsonObject();
            // The first banner is given the presentation type and parameters that cap it at two
            // presentations over the period the test name gives as two days.
            banner.addProperty("presentationType", 4);
            banner.addProperty("presentationParams", "every==DAY|ntimes==2");
        });
        walk("tap=Start;type=Station, address or place:mark;pick=Market Square;tap=Destination;type=Station, address or place:airp;pick=Airport;tap=Search");
        // a third presentation within the two days is too often
        List<String> banner = new ArrayList<>();
        texts(AppStart.activities.getLast().findViewById(R.id.trm_main_container_top), banner);
        // Both recorded presentations, 36 hours and 36 hours minus one minute ago, fall within the
        // 48 hours, so the count already stands at 2 and the banner stays hidden.
        assertFalse(banner.toString(), banner.contains("Day ticket at half price"));
    }
}
