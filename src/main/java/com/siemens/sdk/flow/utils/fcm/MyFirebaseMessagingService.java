/*
 * Receives Firebase Cloud Messaging callbacks and forwards them. Incoming messages go first to the
 * app's PushMessageHandler and otherwise to TrmFirebaseHandler; new tokens always go to
 * TrmFirebaseHandler. The class also builds notifications. Campaign content is parsed from JSON,
 * checked against segment filters and posted through showTrmNotification, whose tap target comes
 * from a clickType in the custom data. Other builders show text lists with pick-up or
 * clipboard-copy actions, and those actions work through broadcast receivers. handleBannerClick
 * turns a banner's click type into an activity launch or a ticketing screen and records the click
 * with TrmTracker. Several helpers read the Utils field u, which nothing in this class assigns, so
 * it must be set before they run.
 */
package com.siemens.sdk.flow.utils.fcm;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.CampaignDetailActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.PushCampaign;
import com.siemens.sdk.flow.utils.TrmTicketing;
import com.siemens.sdk.flow.utils.TrmTracker;
import com.siemens.sdk.flow.utils.Utils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestFutureTarget;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String ACTION = ".cacheupdate";
    public static final String CHANNEL_ID = "my_trm_channel_id";
    /**
     * Minimum delay in milliseconds that getRndDelay always adds. In debug builds it is also the
     * whole random range, so a debug delay falls between 5 and 10 seconds.
     */
    public static final int MIN_WAITING = 5000;
    public static final int WITHIN_NEXT_DEBUG = 5;
    /**
     * Release-build random range in minutes. getRndDelay multiplies it by 60000, giving up to
     * 21,600,000 ms (six hours) before the 5-second floor is added.
     */
    public static final int WITHIN_NEXT_RELEASE = 360;
    public static final boolean USE_HANDLER = true;
    public static final boolean useAppId = false;

    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    public String defMessage = "";
    public String campusEvent = "";
    public String packageName = "";

    public Utils u;

    public static Runnable rp;

    /**
     * Created together with the service instance, so it posts to the Looper of the thread that
     * constructs the service.
     */
    public Handler h = new Handler();

    /**
     * Each static runnable in this group posts one MessageEvent with a fixed name on the default
     * EventBus when run. Because they are Runnables, they can be posted with a delay on a Handler
     * such as h. Subscribers decide what each name triggers.
     */
    public static Runnable rc = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new MessageEvent("CONTENT_CACHE"));
        }
    };

    public static Runnable rf = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new MessageEvent("FNB_CACHE"));
        }
    };

    public static Runnable rb = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new MessageEvent("BEACONS_CACHE"));
        }
    };

    public static Runnable rs = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new MessageEvent("STOP_CACHE"));
        }
    };

    public static Runnable re = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new MessageEvent("FEATURES_CACHE"));
        }
    };

    public static Runnable ru = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new MessageEvent("USER_CACHE"));
        }
    };

    public static Runnable rl = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new MessageEvent("LOYALTY_UPDATE"));
        }
    };

    public static Runnable ro = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new MessageEvent("SEGMENT_UPDATE"));
        }
    };

    /**
     * Builds a receiver that turns every broadcast it gets into a MessageEvent named act and
     * ignores the intent's contents. Registering the receiver is up to the caller.
     */
    private BroadcastReceiver getBroadcastReceiver(final String act) {
        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                EventBus.getDefault().post(new MessageEvent(act));

            }
        };
    }

    /**
     * Builds the channel that CHANNEL_ID notifications post to. On API 26 and later, a
     * notification with an unknown channel is not shown; older versions have no channels, so the
     * step is skipped there. Calling it again with the same ID does not add a second channel.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getResources().getString(R.string.trans_con_fcm_channel_name);
            String description = getResources().getString(R.string.trans_con_fcm_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = null;
            channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
// Register the channel with the system
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

    }

    /**
     * Random delay that is not recorded in preferences.
     */
    private long getRndDelay() {

        return getRndDelay(null);
    }

    /**
     * Returns a random delay in milliseconds, always at least MIN_WAITING. When send is given, it
     * also records the time the delay ends.
     */
    private long getRndDelay(String send) {

        // Debug builds draw from 0 to 4,999 ms.
        long value = new Random().nextInt(MIN_WAITING);
        // Release builds replace that draw with one from 0 to 21,599,999 ms.
        if(!u.LibBuildConfig().isDEBUG())value = new Random().nextInt(WITHIN_NEXT_RELEASE * 60000);

        // Integer division, so the log shows whole minutes before the floor is added; debug values
        // always log 0.
        log("getRndDelay: " + (value / 60000) + " minutes");
        // Adds the floor. A release draw of 1,800,000 logs 30 minutes and returns 1,805,000.
        value = value + MIN_WAITING;

        // With a key, stores the absolute time (current epoch ms plus the delay) under
        // CACHE_UPDATE_ followed by send. For example, send CONTENT with a 1,805,000 delay stores
        // now + 1,805,000; apply() writes it asynchronously.
        if (send != null) {

            u.getPrefs().edit().putLong("CACHE_UPDATE_" + send,
                    new Date().getTime() + value).apply();
        }

        return value;
    }

    private void handlePickUpMessage(boolean refresh){

    }

    private void log(String msg){

        Log.i(TAG, msg);

    }

    /**
     * Turns a PushCampaign into a posted notification. Its campaign content must be JSON with
     * title and text, plus optional iconUrl, imageUrl and campaignContent, and its segment filters
     * must match this user via u.isItForMe.
     */
    private void showCampaignNotification(PushCampaign pushCampaign) {

        jonathanfinerty.once.Once.initialise(getApplicationContext());

        // The channel must exist before showTrmNotification posts to CHANNEL_ID.
        createNotificationChannel();

        String title = pushCampaign.getTitle();
        String description = pushCampaign.getDescription();

        String campaignContent = "";

        // Title and text from the content JSON override the campaign's own fields. getString
        // throws on a missing key, so a JSON object with a title but no text replaces the title
        // and keeps the original description.
        try {
            JSONObject jo = new JSONObject(pushCampaign.getCampaignContent());

            title = jo.getString("title");
            description = jo.getString("text");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(title)
                .setContentText(description)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        Infotainment infotainment = null;
        try {

            // The content is parsed again here, and this second object supplies the title, text
            // and image URLs that are shown. A missing title or text makes the final call's
            // arguments throw, which ends the method without a notification.
            JSONObject jo = new JSONObject(pushCampaign.getCampaignContent());

            String refs = pushCampaign.getContentRefs();

            // Only a non-empty content reference leads to an infotainment lookup. Without one,
            // infotainment stays null, which matters only for clickType 1.
            if(refs != null && !pushCampaign.getContentRefs().equals("")
                    ){

                // parseInt throws NumberFormatException for a non-numeric reference, and only
                // JSONException is caught in this method.
                int refId = Integer.parseInt(pushCampaign.getContentRefs());

                infotainment = u.getInfotainmentById(refId);

                // When the reference is not found locally, the infotainment is taken from the
                // campaignContent array embedded in the content JSON.
                if(infotainment == null){
                    // Defaults to an empty array, so content without this key yields no
                    // infotainment.
                    campaignContent = jo.optString("campaignContent","[]");

                    List<Infotainment> lina = new ArrayList<>();

                    if(campaignContent != null && ! campaignContent.equals("")) {
                        try {
                            // Parsed with org.json only to check the length; Gson then does the
                            // conversion. A value that is not a JSON array throws here and leaves
                            // lina empty.
                            JSONArray ja = new JSONArray(campaignContent);
                            int len = ja.length();

                            if (len > 0) {

                                java.lang.reflect.Type itemsListType = new com.google.gson.reflect.TypeToken<List<Infotainment>>() {
                                }.getType();

                                lina = u.getGson().fromJson(campaignContent, itemsListType);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Only the first item is used: a three-element array yields its element at
                    // index 0.
                    if(lina.size() > 0){

                        infotainment = lina.get(0);
                    }


                }
            }

            // Empty or absent URLs stay null, and showTrmNotification treats null like empty: no
            // image is loaded.
            String iconUrl = null;
            String sIconUrl = jo.optString("iconUrl", "");
            if (!sIconUrl.equals(""))iconUrl = jo.getString("iconUrl");

            String imageUrl = null;
            String sImageUrl = jo.optString("imageUrl", "");
            if (!sImageUrl.equals(""))imageUrl = jo.getString("imageUrl");

            // The segment check runs after the lookups above, so a campaign not meant for this
            // user still performs them but posts nothing.
            if (!u.isItForMe(pushCampaign.getSegmentFilters())) {

                log("This notification is not for me!");
                return;
            }

            // The fixed ID 715 means each campaign notification replaces the previous one. The
            // beacon reference is passed as customData, and its JSON supplies clickType and
            // clickParams.
            showTrmNotification(R.drawable.app_icon, iconUrl, imageUrl, jo.getString("title"), jo.getString("text"), "", 715, pushCampaign.getBeaconIdRef(), infotainment, pushCampaign);

        } catch (JSONException exp) {
            exp.printStackTrace();
        }

    }

    /**
     * Posts a list notification with a Pick up action. A tap opens the campaign grid.
     */
    private void showNotification(int iconResource, String title, Collection<String> trains, int notificationId) {

        // A null collection removes the notification with this ID instead of posting one. An empty
        // collection still posts, with only the prompt line.
        if (trains == null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);

            return;
        }

        String logMessage = "";

        // Builds HTML lines for Html.fromHtml. For trains A and B, the text becomes
        // A<br/>B<br/><br/>Select your option:.
        for (String train : trains) {

            logMessage =
                    logMessage + train + "<br/>";
        }

        logMessage =
                logMessage + "<br/>Select your option:";

        Log.i(TAG, "showNotification: " + logMessage);

        // The Pick up action fires the package-internal broadcast from getPendingPickUpIntent.
        // With text pickUp, its receiver only shows the toast Pick up the visitors!.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(iconResource)
                .setContentTitle(title)
                .addAction(R.drawable.ic_con_reward_blue, "Pick up", getPendingPickUpIntent("pickUp", "Pick up"))
                .setContentText(Html.fromHtml(logMessage))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(title)
                        .bigText(Html.fromHtml(logMessage)))

                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Intent resultIntent = new Intent(this, CampaignsGridActivity.class);
        // TaskStackBuilder adds the grid activity's declared parent chain, so Back from the grid
        // goes to those parents instead of leaving the app.
        androidx.core.app.TaskStackBuilder stackBuilder = androidx.core.app.TaskStackBuilder.create(this);
        stackBuilder.addParentStack(CampaignsGridActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // built here.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Follows the same null-cancels rule as showNotification, with three differences. There is no
     * closing prompt line, two actions copy the user name and password, and a tap opens a fixed
     * portal page.
     */
    private void showWifiNotification(int iconResource, String title, Collection<String> trains, String user, String pass, int notificationId) {

        if (trains == null) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);

            return;
        }

        String logMessage = "";

        for (String train : trains) {

            logMessage =
                    logMessage + train + "<br/>";
        }

        Log.i(TAG, "showNotification: " + logMessage);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(iconResource)
                .setContentTitle(title)
                .setContentText(Html.fromHtml(logMessage))
                .addAction(R.drawable.ic_con_reward_blue, "User", getPendingCopyIntent(user, "Username"))
                .addAction(R.drawable.ic_con_reward_blue, "Pass", getPendingCopyIntent(pass, "Password"))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .setBigContentTitle(title)
                        .bigText(Html.fromHtml(logMessage)))

                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // ACTION_VIEW on an http URI lets the system choose a browser to open the page.
        Intent resultIntent = new Intent(Intent.ACTION_VIEW ,
                Uri.parse("http://wifi-portal.example/cgi-bin/restart"));

        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                        this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Plain variant: subTitle becomes the main content text and body the small sub text. A tap
     * opens the campaign grid over its parent stack.
     */
    private void showNotification(int iconResource, String title, String subTitle, String body, int notificationId) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(iconResource)
                .setContentTitle(title)
                .setContentText(subTitle)
                .setSubText(body)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        Intent resultIntent = new Intent(this, CampaignsGridActivity.class);
        androidx.core.app.TaskStackBuilder stackBuilder = androidx.core.app.TaskStackBuilder.create(this);
        stackBuilder.addParentStack(CampaignsGridActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Posts a high-priority campaign notification on CHANNEL_ID. It can carry an optional large
     * icon and big picture loaded by Glide, and its tap target is chosen by clickType in the
     * customData JSON; each tap path records a TrmTracker event.
     */
    private void showTrmNotification(
            int iconResource,
            String largeIconUrl,
            String bigPictureUrl,
            String title,
            String body,
            String subTitle,
            int notificationId,
            String customData,
            Infotainment infotainment,
            PushCampaign pc
    ) {

        // Grouping by the ID string puts notifications that share an ID in one group. Auto-cancel
        // removes the notification when it is tapped.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(iconResource)
                .setContentTitle(title)
                .setContentText(body)
                .setSubText(subTitle)
                .setGroup(notificationId + "")
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // Falls back to an empty object when customData is null or not valid JSON, which selects
        // clickType 0 below.
        JSONObject jo = new JSONObject();
        if (customData != null) {
            try {
                jo = new JSONObject(customData);

            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // Glide's submit().get() blocks the calling thread until the bitmap loads. A failure is
        // only logged, and the notification goes out without a large icon.
        if (largeIconUrl != null && !largeIconUrl.equals("")) {

            try {

                // Load the image synchronously as a bitmap
                RequestBuilder bigFutureImage = com.bumptech.glide.Glide.with(getApplicationContext()).asBitmap();
                bigFutureImage.load(largeIconUrl);

                FutureTarget bigImage = bigFutureImage.submit(-1, -1);

                notificationBuilder.setLargeIcon((Bitmap) ((RequestFutureTarget) bigImage).get());

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            //Setting image to large notification
        }

        // A big picture takes precedence over expanded text. If its load fails, no style is set at
        // all.
        if (bigPictureUrl != null && !bigPictureUrl.equals("")) {

            try {

                NotificationCompat.BigPictureStyle notificationPictureStyle = new NotificationCompat.BigPictureStyle();

                RequestBuilder bigFutureImage = com.bumptech.glide.Glide.with(getApplicationContext()).asBitmap();
                bigFutureImage.load(bigPictureUrl);

                FutureTarget bigImage = bigFutureImage.submit(-1, -1);

                notificationPictureStyle.bigPicture((Bitmap) ((RequestFutureTarget) bigImage).get());
                notificationBuilder.setStyle(notificationPictureStyle);

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            //Adding Picture if Big picture exists
        } else if (body.length() > 37) {
            // Bodies longer than 37 characters get BigTextStyle, so the full text shows when
            // expanded: a 40-character body qualifies, a 37-character one does not.
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(body).setBigContentTitle(title));
        }

        Intent resultIntent = null;

        // Absent keys give clickType 0 and empty clickParams. A clickType outside 0 to 4 leaves
        // resultIntent null, so the notification has no tap action.
        int clickType = jo.optInt("clickType", 0);
        String clickParams = jo.optString("clickParams", "");
        // 3 - launch system action
        // 4 - launch webpage
        // 0 - go to campaign detail
        // 1 - received infotainment
        // 2 - launch device action

        switch (clickType) {
            case 0:
                // Go to campaign detail
                resultIntent = new Intent(getApplicationContext(), MyNotificationExecutionActivity.class);

                // Tracked with code 3. Every tracked push path passes 10 as the fourth argument,
                // while banner paths pass 6, and each passes pc.getId(), so pc must not be null.
                TrmTracker.getInstance(this).track(TAG, title, 3, 10, pc.getId());

                break;

            case 1:
                // Go to campaign detail

                if (infotainment != null) {

                    // Without an infotainment nothing is launched on tap. When there is one, it
                    // travels to the activity as Gson JSON in the infotainmentData extra.
                    resultIntent = new Intent(getApplicationContext(), CampaignDetailActivity.class);

                    String infotainmentData = u.getGson().toJson(infotainment);

                    resultIntent.putExtra("infotainmentData", infotainmentData);

                }

                break;

            case 2:
                // Go to campaign detail - Converge app

                String convergeAction = u.getParameterFromConfig2(clickParams, "action");

                // Only a non-empty action parameter in clickParams produces an intent. The
                // activity receives the whole raw customData string, not the parsed action.
                if (convergeAction != null && !convergeAction.equals("")) {

                    resultIntent = new Intent(getApplicationContext(), MyNotificationExecutionActivity.class);

                    resultIntent.putExtra("clickAction", customData);

                    TrmTracker.getInstance(this).track(TAG, title, 6, 10, pc.getId());

                }

                break;

            case 3:
                // Go to campaign detail - Shop

                u.getParameterFromConfig2(clickParams, "screen");

                // Unlike case 2, this path always creates the intent and tracks code 7, whatever
                // the screen parameter holds.
                resultIntent = new Intent(getApplicationContext(), MyNotificationExecutionActivity.class);
                resultIntent.putExtra("clickAction", customData);

                TrmTracker.getInstance(this).track(TAG, title, 7, 10, pc.getId());

                break;
            case 4:
                // Go to campaign detail - Http
                String httpUrl = jo.optString("clickParams", "");

                if (httpUrl != null && !httpUrl.equals("")) {

                    if (!httpUrl.startsWith("http")) {
                        httpUrl = "http://" + httpUrl;
                    }

                    resultIntent = new Intent(Intent.ACTION_VIEW);
                    resultIntent.setData(Uri.parse(httpUrl));

                    java.net.URL url = null;

                    try {
                        url = new URL(httpUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    TrmTracker.getInstance(this).track(TAG, title, 5, 10, pc.getId());

                }
                break;
        }

        if (resultIntent != null) {

            // Every tap target receives the campaign title and id as extras.
            resultIntent.putExtra("pc_title", title);
            resultIntent.putExtra("pc_id", pc.getId());

            // Start in a new, cleared task because it is a notification launch.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // With request code 0 and FLAG_UPDATE_CURRENT, a later notification whose intent
            // matches this one (same action, data and component; extras do not count) updates the
            // extras of the earlier notification's PendingIntent.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.setContentIntent(resultPendingIntent);
        }

        notificationBuilder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting with an ID that is already shown replaces that notification.
        notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Handles a banner tap from an activity. It marks the banner's status, then either starts an
     * intent from that activity or opens a ticketing screen directly. The banner id must resolve
     * through u.getBannerById.
     */
    public void handleBannerClick(int bannerId, Activity from) {

        Banner banner = u.getBannerById(bannerId);

        // Status 2 is recorded before any click handling, even when the click later launches
        // nothing.
        u.putStatus(banner.getId(), 2);

        Log.i(TAG, "handleBannerClick: " + bannerId);

        Intent resultIntent = null;

        int clickType = banner.getClickType();
        // 2 - launch device action
        // 3 - open a ticketing screen
        // 4 - launch webpage
        // any other - go to campaign detail

        switch (clickType) {

            // Type 0, type 1 and any unknown type all open the banner's infotainment in
            // CampaignDetailActivity and track code 3 with 6; case 1 repeats the same steps.
            case 0:
            default:
                // Go to campaign detail

                resultIntent = new Intent(getApplicationContext(), CampaignDetailActivity.class);

                Infotainment infotainment = u.getInfotainmentById(banner.getInfotainmentRef());

                String infotainmentData = u.getGson().toJson(infotainment);

                resultIntent.putExtra("infotainmentData", infotainmentData);

                TrmTracker.getInstance(getApplicationContext()).track(TAG, banner.getName(), 3, 6, banner.getInfotainmentRef());

                break;

            case 1:

                // Go to campaign detail

                resultIntent = new Intent(getApplicationContext(), CampaignDetailActivity.class);

                Infotainment infotainmentBanner = u.getInfotainmentById(banner.getInfotainmentRef());

                String catData = u.getGson().toJson(infotainmentBanner);

                resultIntent.putExtra("infotainmentData", catData);

                TrmTracker.getInstance(getApplicationContext()).track(TAG, banner.getName(), 3, 6, banner.getInfotainmentRef());

                break;

            case 2:
                String encodedConvergeData = banner.getClickParams();
                String convergeAction = u.getParameterFromConfig2(encodedConvergeData, "action");

                if(convergeAction != null && !convergeAction.equals("")){

                    // The intent names an explicit component by class name, resolved against this
                    // app's package, and uses the decoded action string as its action.
                    resultIntent = new Intent();
                    resultIntent.setClassName(getApplicationContext(), "de.talnolor.main.TalnolorApp");
                    resultIntent.setAction(convergeAction);

                    TrmTracker.getInstance(getApplicationContext()).track(TAG, banner.getName(), 6, 6, banner.getInfotainmentRef());

                }
                break;

            case 3:

                // When the resource flag reports no ticketing, ticketing clicks are ignored
                // entirely, without tracking.
                if(!getResources().getBoolean(R.bool.setting_trm_has_ticketing))
                    break;

                String encodedShopData = banner.getClickParams();

                String paramValue = u.getParameterFromConfig2(encodedShopData, "screen");

                if(paramValue != null && !paramValue.equals("")){

                    String loggedTag = "handleBannerClick: mobile shop \""+ paramValue+ "\"";
                    Log.i(TAG, loggedTag);

                    // Screens open directly from the calling activity, so resultIntent stays null
                    // on this path. The mapping is login 0, dashboard 1, info 2, personal 3,
                    // product_list 4, ticket_list 5. An unknown value opens nothing but is still
                    // tracked.
                    switch (paramValue){
                        case "login":

                            TrmTicketing.showScreen(from, 0);

                            break;

                        case "dashboard":
                            TrmTicketing.showScreen(from, 1);

                            break;
                        case "info":

                            TrmTicketing.showScreen(from, 2);

                            break;
                        case "product_list":

                            TrmTicketing.showScreen(from, 4);

                            break;
                        case "product":

                            String productRef = u.getParameterFromConfig2(encodedShopData, "product");

                            if(productRef != null && !productRef.equals("")){

                                // A product reference that is empty or not purchasable returns at
                                // once and skips the tracking call below.
                                if(TrmTicketing.isPurchaseableProduct(getApplicationContext(), productRef)){

                                    TrmTicketing.showProduct(from, productRef);

                                } else {

                                    Log.i(TAG, "handleBannerClick: no such product: " + productRef);
                                    return;
                                }

                            } else {
                                return;
                            }

                            break;
                        case "personal":

                            TrmTicketing.showScreen(from, 3);

                            break;
                        case "ticket_list":

                            TrmTicketing.showScreen(from, 5);

                            break;
                        case "ticket":

                            String ticketRef = u.getParameterFromConfig2(encodedShopData, "ticket");

                            // An empty ticket reference returns at once, also skipping tracking.
                            if(ticketRef != null && !ticketRef.equals("")){

                                TrmTicketing.showTicket(from, ticketRef);

                            } else {
                                return;
                            }

                            break;
                    }

                    // Reached for every non-empty screen value except the early returns, unknown
                    // values included.
                    TrmTracker.getInstance(getApplicationContext()).track(TAG, banner.getName(), 7, 6, banner.getInfotainmentRef());

                }
                break;

            case 4:
                String encodedData = banner.getClickParams();
                String httpUrl = u.getParameterFromConfig2(encodedData, "url");

                if(httpUrl != null && !httpUrl.equals("")){

                    if (!httpUrl.startsWith("http")) {
                        httpUrl = "http://" + httpUrl;
                    }

                    resultIntent = new Intent(Intent.ACTION_VIEW);
                    resultIntent.setData(Uri.parse(httpUrl));

                    java.net.URL url = null;

                    try {
                        url = new URL(httpUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    TrmTracker.getInstance(getApplicationContext()).track(TAG, banner.getName(), 5, 6, banner.getInfotainmentRef());

                }

                break;

        }

        // Failed lookups and ticketing screens leave resultIntent null. Otherwise the calling
        // activity starts the intent.
        if (resultIntent != null) {
            from.startActivity(resultIntent);
        }

    }

    /**
     * Returns a broadcast PendingIntent that copies text to the clipboard under the label title
     * and shows a toast.
     */
    public PendingIntent getPendingCopyIntent(String text, String title) {

        Log.i(TAG, "getPendingIntent: "+ title + ", " + text);

        // The text and title are captured by this receiver, not carried in the intent. So
        // whichever receiver is registered for the action name decides what gets copied.
        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                Log.i(TAG, new StringBuilder("onReceive: Copy ").append(intent.getAction()).toString());

                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(title, text);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(context.getApplicationContext(), title + " copied to clipboard!", Toast.LENGTH_SHORT).show();

            }
        };

        // The action name comes from the title: Username gives Username.ACTION_COPY, so each title
        // has its own action.
        String actionName = title + ".ACTION_COPY";

        TrmFirebaseHandler.replaceReceiver(getApplicationContext(), receiver, actionName);

        Intent intent = new Intent(actionName);
        // Restricting the intent to this app's package keeps other apps' receivers from getting
        // the broadcast.
        intent.setPackage(getApplicationContext().getPackageName());
        // FLAG_IMMUTABLE stops the notification system from altering the intent. With request code
        // 0, these PendingIntents differ only by action.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

        return pendingIntent;
    }

    /**
     * Returns a broadcast PendingIntent whose receiver shows a toast built from title. It is
     * registered through TrmFirebaseHandler.replaceReceiver under the action name title plus
     * .ACTION_PICK_UP.
     */
    public PendingIntent getPendingPickUpIntent(String text, String title) {

        Log.i(TAG, "getPendingIntent: "+ title + ", " + text);

        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                Log.i(TAG, new StringBuilder("onReceive: Pick up ").append(intent.getAction()).toString());

                // handlePickUpMessage(true) runs only for an empty text. The one caller here
                // passes pickUp, so only the toast appears.
                if(text.equals("")){

                    handlePickUpMessage(true);
                }

                Toast.makeText(context.getApplicationContext(), title + " the visitors!", Toast.LENGTH_SHORT).show();

            }
        };

        String actionName = title + ".ACTION_PICK_UP";

        TrmFirebaseHandler.replaceReceiver(getApplicationContext(), receiver, actionName);

        Intent intent = new Intent(actionName);
        intent.setPackage(getApplicationContext().getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);

        return pendingIntent;
    }


    /**
     * If handle returns true, the message is consumed. Otherwise the full RemoteMessage, not just
     * its data map, goes to TrmFirebaseHandler.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        // The app's push alerts are the app's; the rest goes to the SDK.
        if (app.push.notification.PushMessageHandler.handle(getApplicationContext(), message.getData())) {
            return;
        }
        TrmFirebaseHandler.onMessageReceived(getApplicationContext() , message);
    }

    /**
     * Every refreshed token is forwarded unchanged, together with the application context.
     */
    @Override
    public void onNewToken(@NonNull String refreshedToken) {

        TrmFirebaseHandler.onNewToken(getApplicationContext(),refreshedToken);
    }

}
