/*
 * Turns push data messages into either delayed cache-refresh events or campaign notifications, and
 * handles what happens when a notification or a banner is tapped. Data flows through
 * onMessageReceived. A message whose app field names another package is dropped. A pushCampaign
 * message is parsed and passed to showCampaignNotification and then showTrmNotification. Known
 * update codes start a timer whose broadcast receiver posts a MessageEvent on the default EventBus
 * after a random delay from getRndDelay. Token changes subscribe to the shared topic and report
 * the token to the server once per new value. Shared state is the Utils singleton with its
 * preferences, plus a static map that keeps one registered receiver per broadcast action.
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
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.CampaignDetailActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.PushCampaign;
import com.siemens.sdk.flow.utils.AsyncHttp;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.TrmTicketing;
import com.siemens.sdk.flow.utils.TrmTracker;
import com.siemens.sdk.flow.utils.Utils;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestFutureTarget;

import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrmFirebaseHandler {
	public static final String TAG = TrmFirebaseHandler.class.getSimpleName();
	public static final boolean useAppId = false;
	/**
	 * Instance helper read by handleBannerClick; it must be assigned before that method is called,
	 * since nothing in the class sets it.
	 */
	public Utils u;

	public String defMessage = "";
	public String campusEvent = "";
	public String packageName = "";
	/**
	 * Topic every installation joins in onNewToken; the iOS topic below is left at the same time.
	 */
	public static final String FLOW_TOPIC = "flow_trm_topic";
	public static final String FLOW_TOPIC_IOS = "flow_trm_topic_ios";
	/**
	 * Channel shared by every notification built with a channel id here; createNotificationChannel
	 * registers it on API 26+.
	 */
	public static final String CHANNEL_ID = "my_trm_channel_id";
	/**
	 * Action string handed to Utils.setTimer together with a receiver from getBroadcastReceiver.
	 */
	public static final String ACTION = ".cacheupdate";

	public static final int WITHIN_NEXT_DEBUG = 5;
	public static final int WITHIN_NEXT_RELEASE = 360;
	/**
	 * Milliseconds added to every random delay, and also the upper bound of the random part in
	 * debug builds.
	 */
	public static final int MIN_WAITING = 5000;

	/**
	 * Random delay without storing a deadline in preferences.
	 */
	public static long getRndDelay() {
		return getRndDelay(null);
	}

	/**
	 * Debug builds draw 0 to 4999 ms and release builds draw 0 to 360 minutes; MIN_WAITING is then
	 * added, so a debug delay lands in 5000 to 9999 ms. For example, a release draw of 1,800,000
	 * logs "30 minutes" and returns 1,805,000. The log runs before the 5 seconds are added. With a
	 * key, the absolute due time (now plus delay) is stored under "CACHE_UPDATE_" + key.
	 */
	public static long getRndDelay(String key) {
		long lngOffset = new Random().nextInt(MIN_WAITING);
		if (!Utils.getInstance().LibBuildConfig().isDEBUG()) {
			lngOffset = new Random().nextInt(WITHIN_NEXT_RELEASE * 60000);
		}
		Log.i(TAG, "getRndDelay: " + lngOffset / 60000 + " minutes");
		lngOffset += MIN_WAITING;

		if (key != null) {
			Utils.getInstance().getPrefs().edit().putLong("CACHE_UPDATE_" + key, new Date().getTime() + lngOffset).apply();
		}
		return lngOffset;
	}

	/**
	 * Called before each campaign notification is shown; creating a channel whose id already
	 * exists does not create a second channel.
	 */
	public static void createNotificationChannel(Context ctx) {
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = ctx.getResources().getString(R.string.trans_con_fcm_channel_name);
			String description = ctx.getResources().getString(R.string.trans_con_fcm_channel_description);
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
			channel.setDescription(description);
			// Register the channel with the system; you can't change the importance
			// or other notification behaviors after this
			NotificationManager notificationManager = ctx.getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	/**
	 * Bridges the timer's broadcast to EventBus; the posted event carries the cache type captured
	 * in act, so subscribers can tell which cache to refresh.
	 */
	public static BroadcastReceiver getBroadcastReceiver(final String act) {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				EventBus.getDefault().post(new MessageEvent(act));
			}
		};
	}

	public static void log(String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * Logs the message id and notification part, then handles only the data map.
	 */
	public static void onMessageReceived(Context context, RemoteMessage remoteMessage) {
		android.util.Log.i(TAG, "FCM Message Id: " + remoteMessage.getMessageId());
		android.util.Log.i(TAG, "FCM Notification Message: " + remoteMessage.getNotification());
		onMessageReceived(context, remoteMessage.getData());
	}

	/**
	 * A missing or empty app field counts as addressed to every app; a non-empty one must equal
	 * this application's package name. A message of type pushCampaign is parsed with a Gson date
	 * pattern and shown at once. Any other message is looked up as an update code, and unknown
	 * codes do nothing.
	 */
	public static void onMessageReceived(Context context, final Map<String, String> data) {
		android.util.Log.i(TAG, "FCM Data Message: " + data);
		final Utils instance = Utils.getInstance().init(context);
		String messageType = data.get("messageType");
		// Check if message contains a data payload.
		String message = data.get("message");
		String app = data.get("app");
		Log.i(TAG, "onMessageReceived: packageName=" + context.getApplicationContext().getPackageName());
		if (app != null && !app.equals("")) {
			if (app.equals(context.getApplicationContext().getPackageName())) {
				Log.i(TAG, "FCM this message for (" + app + ") IS for me:  " + context.getApplicationContext().getPackageName());
			} else {
				Log.i(TAG, "FCM this message for (" + app + ") is not for me:  " + context.getApplicationContext().getPackageName());
				return;
			}
		}
		Log.i(TAG, "FCM message: " + message);
		// Must stay ahead of the switch, because switching on a null String throws
		// NullPointerException.
		if (message == null) return;
		if (messageType != null && messageType.equals("pushCampaign")) {
			PushCampaign pushCampaign = instance.getGson("yyyy-MM-dd'T'HH:mm:ss.SSSZ").fromJson(message, PushCampaign.class);
			showCampaignNotification(context, pushCampaign);
			return;
		}
		String type = "";

		// Each known code maps to a cache type. That type names the receiver's event and the
		// preferences key for the due time, so the refresh fires once after the random delay
		// rather than on every device at once.
		switch (message) {
			case "UPDATE_CON":
				type = "CONTENT_CACHE";
				instance.setTimer(getBroadcastReceiver(type), ACTION, getRndDelay(type), context);
				// Content updates also post initUpdateCampaignList right away, without waiting for
				// the delayed refresh.
				EventBus.getDefault().post(new MessageEvent("initUpdateCampaignList"));
				break;
			case "UPDATE_FNB":
				type = "FNB_CACHE";
				instance.setTimer(getBroadcastReceiver(type), ACTION, getRndDelay(type), context);
				break;
			case "UPDATE_BEA":
				type = "BEACONS_CACHE";
				instance.setTimer(getBroadcastReceiver(type), ACTION, getRndDelay(type), context);
				break;
			case "USER_CACHE":
				type = "USER_CACHE";
				instance.setTimer(getBroadcastReceiver(type), ACTION, getRndDelay(type), context);
				break;

			case "UPDATE_LOY":
				type = "LOYALTY_UPDATE";
				instance.setTimer(getBroadcastReceiver(type), ACTION, getRndDelay(type), context);
				break;
			case "UPDATE_SEG":
				type = "SEGMENT_UPDATE";
				instance.setTimer(getBroadcastReceiver(type), ACTION, getRndDelay(type), context);
				break;
			default:
				break;
		}
	}

	/**
	 * The token is posted on EventBus as the event's messageType, and the server is then told
	 * about it. A topic is subscribed and unsubscribed on every token change.
	 */
	public static void onNewToken(Context context, String token) {
		android.util.Log.i(TAG, "FCM Token:  " + token);
		FirebaseMessaging.getInstance().subscribeToTopic(FLOW_TOPIC);
		FirebaseMessaging.getInstance().unsubscribeFromTopic(FLOW_TOPIC_IOS);
		EventBus.getDefault().post(new MessageEvent("UPDATE_FCM").setMessageType(token));
		sendFcmUpdateToServer(context, token);
	}

	@Deprecated
	public static void onTokenRefresh(Context context, String refreshedToken) {
		onNewToken(context, refreshedToken);
	}

	/**
	 * Skips the request when the token equals the one last confirmed, stored under "old_fcm_token"
	 * with "empty" as the default. The stored value is updated only in onSuccess, so a failed
	 * request leaves the old value in place and the next call sends the token again. The token and
	 * the random user id go into the query string unencoded.
	 */
	public static void sendFcmUpdateToServer(Context context, final String refreshedToken) {
		Log.i(TAG, "FCM sendFcmUpdateToServer: " + refreshedToken);
		Utils instance = Utils.getInstance().init(context);
		String oldToken = Utils.getInstance().getPrefs().getString("old_fcm_token", "empty");
		if (oldToken.equals(refreshedToken)) return;
		try {
			AsyncHttp.getSpecialJson(context,
					LibConst.getInstance().BASE_URL_CON + "/updateDeviceFcm" +
							"?apiKey=" + context.getResources().getString(R.string.setting_trm_api_key) +
							"&userToken=" + instance.getRandomUserId() +
							"&fcmToken=" + refreshedToken,
					null,
					new com.loopj.android.http.JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
							Log.i(TAG, "SUCCESS: sendFcmUpdateToServer: ");
							Utils.getInstance().getPrefs().edit().putString("old_fcm_token", refreshedToken).apply();
						}

						@Override
						public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
						}
					});
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "sendFcmUpdateToServer: ", e);
		} catch (Exception e) {
			Log.e(TAG, "sendFcmUpdateToServer: ", e);
		}
	}

	/**
	 * The title and text start from the campaign fields and are replaced by the "title" and "text"
	 * keys of the campaignContent JSON. If "title" is present but "text" is missing, only the
	 * title is replaced. When the content is valid JSON, the notification goes through
	 * showTrmNotification with images and click handling. When it is not, a plain notification is
	 * posted with the same id, 715. Both paths first require isItForMe to accept the campaign's
	 * segment filters.
	 */
	public static void showCampaignNotification(Context context, PushCampaign pushCampaign) {
		jonathanfinerty.once.Once.initialise(context);
		createNotificationChannel(context);

		String title = pushCampaign.getTitle();
		String text = pushCampaign.getDescription();
		try {
			org.json.JSONObject campObj = new org.json.JSONObject(pushCampaign.getCampaignContent());
			title = campObj.getString("title");
			text = campObj.getString("text");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.app_icon)
				.setContentTitle(title)
				.setContentText(text)
				.setPriority(NotificationCompat.PRIORITY_HIGH);
		try {
			// Re-parses the content. If it is not JSON, the JSONException below posts the fallback
			// builder instead.
			org.json.JSONObject campObj = new org.json.JSONObject(pushCampaign.getCampaignContent());
			Infotainment info = null;
			String refs = pushCampaign.getContentRefs();
			// contentRefs must be a decimal integer id; Integer.parseInt throws
			// NumberFormatException for anything else, and only JSONException is caught here.
			if (refs != null && !pushCampaign.getContentRefs().equals("")) {
				int id = Integer.parseInt(pushCampaign.getContentRefs());
				info = Utils.getInstance().getInfotainmentById(id);
				// When the cache has no infotainment with that id, the first entry of the JSON
				// array in the content's own "campaignContent" field is used instead. If that
				// field is missing, the default "[]" yields no entry and info stays null.
				if (info == null) {

					String infoData = campObj.optString("campaignContent", "[]");
					List<Infotainment> infos = new ArrayList<>();
					if (infoData != null && !infoData.equals("")) {
						try {
							JSONArray ja = new JSONArray(infoData);
							if (ja.length() > 0) {
								Type listType = new com.google.gson.reflect.TypeToken<List<Infotainment>>() {
								}.getType();
								infos = (List<Infotainment>) Utils.getInstance().getGson().fromJson(infoData, listType);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (infos.size() > 0)
						info = infos.get(0);
				}
			}

			String smallIcon = null;
			// optString returns the default for a missing key, so a null URL below means no large
			// icon or no big picture.
			if (!campObj.optString("iconUrl", "").equals("")){
				smallIcon = campObj.getString("iconUrl");
			}
			String img = null;
			if (!campObj.optString("imageUrl", "").equals("")){
				img = campObj.getString("imageUrl");
			}
			// The segment check runs after the infotainment lookup, so a campaign for another
			// segment still performs that lookup before it returns without a notification.
			boolean forMe = Utils.getInstance().isItForMe(pushCampaign.getSegmentFilters());
			if (!forMe) {
				log("This notification is not for me!");
				return;
			}
			// Group 715 is also the notification id, so each campaign notification replaces the
			// previous one; beaconIdRef is handed over as the click-action JSON.
			showTrmNotification(context, R.drawable.app_icon,
					smallIcon,
					img,
					title,
					text,
					"",
					715,
					pushCampaign.getBeaconIdRef(),
					info,
					pushCampaign);
		} catch (JSONException e) {
			e.printStackTrace();
			if (Utils.getInstance().isItForMe(pushCampaign.getSegmentFilters())) {
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(715, mBuilder.build());
			}
		}

	}

	/**
	 * group serves both as the group key (as a string) and as the notify id. clickAction is JSON
	 * with clickType and clickParams; when it is null or unparsable, an empty object yields
	 * clickType 0. Image loading blocks the calling thread, so this method must run off the main
	 * thread.
	 */
	public static void showTrmNotification(final Context context, int smallIconId, String
			largeIconUrl, String bigPictureUrl, String title, String text, String subText, int group, String clickAction,
			Infotainment infotainment, PushCampaign pushCampaign) {

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(smallIconId)
				.setContentTitle(title)
				.setContentText(text)
				.setSubText(subText)
				.setGroup("" + group)
				.setAutoCancel(true)
				.setPriority(NotificationCompat.PRIORITY_HIGH);
		JSONObject clickActionObj = new JSONObject();
		if (clickAction != null) {
			try {
				clickActionObj = new JSONObject(clickAction);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (largeIconUrl != null && !largeIconUrl.equals("")) {
			try {
				RequestBuilder iconRequest = com.bumptech.glide.Glide.with(context).asBitmap();
				// set the URL as the model of the bitmap request
				iconRequest.load(largeIconUrl);
				// submit(...).get() waits for the download; when it fails, the notification is
				// posted without the large icon.
				Bitmap b = (Bitmap) ((RequestFutureTarget) iconRequest.submit(-1, -1)).get();

				builder.setLargeIcon(b);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		}
		// A big picture takes precedence; only without one does text longer than 37 characters get
		// the expandable big-text style.
		if (bigPictureUrl != null && !bigPictureUrl.equals("")) {
			try {
				NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle();
				RequestBuilder pictureRequest = com.bumptech.glide.Glide.with(context).asBitmap();
				// set the URL as the model of the bitmap request
				pictureRequest.load(bigPictureUrl);
				Bitmap bm = (Bitmap) ((RequestFutureTarget) pictureRequest.submit(-1, -1)).get();
				builder.setStyle(bps.bigPicture(bm));
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}
		} else if (text.length() > 37) {
			builder.setStyle(new NotificationCompat.BigTextStyle()
					.bigText(text)
					.setBigContentTitle(title));
		}
		Intent resultIntent = null;
		int clickType = clickActionObj.optInt("clickType", 0);
		// A clickType not handled here, or a case whose needed data is missing, leaves
		// resultIntent null. The notification is then posted without a content intent, and a tap
		// only dismisses it.
		switch (clickType) {
			case 0:
				resultIntent = new Intent(context, MyNotificationExecutionActivity.class);
				TrmTracker.getInstance(context).track(TAG, title, 3, 10, pushCampaign.getId());
				break;
			case 1:
				// A null infotainment gives no click target even though the type asks for a detail
				// screen.
				if (infotainment != null) {
					resultIntent = new Intent(context, CampaignDetailActivity.class);
					resultIntent.putExtra("infotainmentData", Utils.getInstance().getGson().toJson(infotainment));
				}
				break;
			case 2:
				// The action is read from clickParams through getParameterFromConfig2, but the
				// intent carries the whole clickAction JSON for the receiving activity to
				// interpret.
				String action = Utils.getInstance().getParameterFromConfig2(clickActionObj.optString("clickParams", ""), "action");
				if (action != null && !action.equals("")) {
					resultIntent = new Intent(context, MyNotificationExecutionActivity.class);
					resultIntent.putExtra("clickAction", clickAction);
					TrmTracker.getInstance(context).track(TAG, title, 6, 10, pushCampaign.getId());
				}
				break;
			case 3:
				String screen = Utils.getInstance().getParameterFromConfig2(clickActionObj.optString("clickParams", ""), "screen");
				resultIntent = new Intent(context, MyNotificationExecutionActivity.class);
				resultIntent.putExtra("clickAction", clickAction);
				TrmTracker.getInstance(context).track(TAG, title, 7, 10, pushCampaign.getId());
				break;

			case 4:
				String url = clickActionObj.optString("clickParams", "");
				if (url != null && !url.equals("")) {
					if (!url.startsWith("http")){
						url = "http://" + url;
					}
					resultIntent = new Intent(Intent.ACTION_VIEW);
					resultIntent.setData(Uri.parse(url));
					try {
						URL myUrl = new URL(url);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					TrmTracker.getInstance(context).track(TAG, title, 5, 10, pushCampaign.getId());
				}
				break;
		}
		if (resultIntent != null) {
			resultIntent.putExtra("pc_title", title);
			resultIntent.putExtra("pc_id", pushCampaign.getId());
			resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Request code 0 is used for every notification. With FLAG_UPDATE_CURRENT, intents
			// that differ only in extras share one PendingIntent, and the extras of the newest one
			// replace those of the older ones.
			PendingIntent resultPendingIntent = PendingIntent.getActivity(
					context,
					0,
					resultIntent,
					PendingIntent.FLAG_UPDATE_CURRENT
			);

			builder.setContentIntent(resultPendingIntent);
		}
		builder.setAutoCancel(true);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(group, builder.build());
	}

	/**
	 * Builds a channel-less notification whose tap opens CampaignsGridActivity. The
	 * TaskStackBuilder adds the parent activities declared for it, so Back leads through them
	 * rather than out of the app.
	 */
	private void showNotification(Context context, int iconId, String title, String msg, String rawText, int group) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(iconId)
				.setContentTitle(title)
				.setContentText(msg)
				.setSubText(rawText)
				.setSound(
						RingtoneManager.getDefaultUri(
								RingtoneManager.TYPE_NOTIFICATION));
		Intent resultIntent = new Intent(context, CampaignsGridActivity.class);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(CampaignsGridActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
						0,
						PendingIntent.FLAG_UPDATE_CURRENT
				);
		builder.setContentIntent(resultPendingIntent);
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(group, builder.build());
	}

	/**
	 * A null collection cancels the notification with this group id instead of showing one.
	 * Messages are joined as HTML, for example ["A","B"] gives "A<br/>B<br/><br/>Select your
	 * option:", which Html.fromHtml renders into line breaks. The notification carries a Pick up
	 * action button.
	 */
	private void showNotification(Context context, int iconId, String title, Collection<String> msgs, int group) {
		if (msgs == null) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(group);
			return;
		}
		String text = "";
		for (String s : msgs) {
			text = text + s + "<br/>";
		}
		text = text + "<br/>Select your option:";
		Log.i(TAG, "showNotification: " + text);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(iconId)
				.setContentTitle(title)
				.addAction(R.drawable.ic_con_reward_blue, "Pick up", getPendingPickUpIntent(context, "pickUp", "Pick up"))
				.setContentText(Html.fromHtml(text))
				.setStyle(new NotificationCompat.BigTextStyle()
						.setBigContentTitle(title)
						.bigText(Html.fromHtml(text)))
				.setSound(
						RingtoneManager.getDefaultUri(
								RingtoneManager.TYPE_NOTIFICATION));
		Intent resultIntent = new Intent(context, CampaignsGridActivity.class);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(CampaignsGridActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
						0,
						PendingIntent.FLAG_UPDATE_CURRENT
				);
		builder.setContentIntent(resultPendingIntent);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(group, builder.build());
	}

	private void handlePickUpMessage(boolean isPickingUp) {
	}

	/**
	 * Same null-cancels rule and HTML joining as showNotification. It adds two action buttons that
	 * copy the username or password to the clipboard, and a tap opens a fixed web address in the
	 * browser.
	 */
	private void showWifiNotification(Context context, int iconId, String title,
	                                  Collection<String> msgs, String username, String pass, int group) {
		if (msgs == null) {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(group);
			return;
		}
		String text = "";
		for (String s : msgs) {
			text = text + s + "<br/>";
		}
		Log.i(TAG, "showNotification: " + text);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(iconId)
				.setContentTitle(title)
				.setContentText(Html.fromHtml(text))
				.addAction(R.drawable.ic_con_reward_blue, "User", getPendingCopyIntent(context, username, "Username"))
				.addAction(R.drawable.ic_con_reward_blue, "Pass", getPendingCopyIntent(context, pass, "Password"))

				.setStyle(new NotificationCompat.BigTextStyle()
						.setBigContentTitle(title)
						.bigText(Html.fromHtml(text)))
				.setSound(
						RingtoneManager.getDefaultUri(
								RingtoneManager.TYPE_NOTIFICATION));
		builder.setContentIntent(PendingIntent.getActivity(context, 0,
				new Intent(Intent.ACTION_VIEW, Uri.parse("http://wifi-portal.example/cgi-bin/restart")),
				PendingIntent.FLAG_UPDATE_CURRENT));

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(group, builder.build());
	}

	/**
	 * Holds one registered receiver per action string, so each registration is later unregistered
	 * instead of piling up on the application context.
	 */
	private static final Map<String, BroadcastReceiver> actionReceivers = new HashMap<>();

	/** Registers the receiver for the action on the application context, unregistering the one registered before for it. */
	static synchronized void replaceReceiver(Context context, BroadcastReceiver receiver, String action) {
		Context appContext = context.getApplicationContext();
		BroadcastReceiver old = actionReceivers.put(action, receiver);
		if (old != null) appContext.unregisterReceiver(old);
		ContextCompat.registerReceiver(appContext, receiver, new IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * The action is label + ".ACTION_COPY", e.g. "Username.ACTION_COPY", so each label gets its
	 * own receiver and PendingIntent while sharing request code 0. Registering again for the same
	 * label replaces the receiver, so the most recent text is the one copied. setPackage keeps the
	 * broadcast inside this app.
	 */
	public PendingIntent getPendingCopyIntent(final Context context, final String text, final String label) {
		Log.i(TAG, "getPendingIntent: " + label);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i(TAG, "onReceive: " + "Copy " + intent.getAction());
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText(label, text);
				clipboard.setPrimaryClip(clip);
				Toast.makeText(context.getApplicationContext(), label + " copied to clipboard!", Toast.LENGTH_SHORT).show();
			}
		};
		replaceReceiver(context, receiver, label + ".ACTION_COPY");

		Intent copyIntent = new Intent(label + ".ACTION_COPY");
		copyIntent.setPackage(context.getPackageName());
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, copyIntent, PendingIntent.FLAG_IMMUTABLE);
		return pIntent;
	}

	/**
	 * Works like getPendingCopyIntent, with the action label + ".ACTION_PICK_UP".
	 * handlePickUpMessage runs only when the captured text is empty, and the receiver always shows
	 * a toast built from the label.
	 */
	public PendingIntent getPendingPickUpIntent(final Context context, final String text, final String label) {
		Log.i(TAG, "getPendingIntent: " + label + ", " + text);
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i(TAG, "onReceive: " + "Pick up " + intent.getAction());
				if (text.equals("")) {
					handlePickUpMessage(true);
				}

				Toast.makeText(context.getApplicationContext(), label + " the visitors!", Toast.LENGTH_SHORT).show();

			}
		};
		replaceReceiver(context, receiver, label + ".ACTION_PICK_UP");

		Intent pickUpIntent = new Intent(label + ".ACTION_PICK_UP");
		pickUpIntent.setPackage(context.getPackageName());
		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, pickUpIntent, PendingIntent.FLAG_IMMUTABLE);
		return pIntent;
	}

	/**
	 * Marks the banner with status 2 through putStatus before acting on its click type. Most
	 * branches start an activity from the given context and log a tracking event. Case 2 returns
	 * early when the action parameter is empty, case 3 when the screen parameter is empty, and
	 * cases 2 and 3 for the product or ticket cases when their parameter is missing.
	 */
	public void handleBannerClick(Context context, int bannerId, Activity activity) {
		Banner banner = u.getBannerById(bannerId);
		u.putStatus(banner.getId(), 2);
		Log.i(TAG, "handleBannerClick: " + bannerId);
		Intent resultIntent = null;
		switch (banner.getClickType()) {
			case 0:
			case 1:
			default:
				// Click types 0, 1 and any unknown value all open the detail screen for the
				// banner's infotainment.
				resultIntent = new Intent(context, CampaignDetailActivity.class);
				Infotainment info = u.getInfotainmentById(banner.getInfotainmentRef());
				resultIntent.putExtra("infotainmentData", u.getGson().toJson(info));
				TrmTracker.getInstance(context).track(TAG, banner.getName(), 3, 6, banner.getInfotainmentRef());
				break;
			case 2:
				String action = u.getParameterFromConfig2(banner.getClickParams(), "action");
				if (action == null || action.equals("")) return;
				resultIntent = new Intent();
				// setClassName with a context resolves the class name within that context's
				// package.
				resultIntent.setClassName(context, "de.talnolor.main.TalnolorApp");
				resultIntent.setAction(action);
				TrmTracker.getInstance(context).track(TAG, banner.getName(), 6, 6, banner.getInfotainmentRef());
				break;
			case 3:
				String screen = u.getParameterFromConfig2(banner.getClickParams(), "screen");
				if (screen == null || screen.equals("")) return;
				Log.i(TAG, "handleBannerClick: mobile shop \"" + screen + "\"");
				// Each screen name maps to a showScreen index from 0 to 5. A product screen opens
				// only when TrmTicketing reports the product as purchasable. An unrecognised
				// screen name navigates nowhere but still falls through to the tracking call.
				switch (screen) {
					case "login":
						TrmTicketing.showScreen(activity, 0);
						break;
					case "dashboard":
						TrmTicketing.showScreen(activity, 1);
						break;
					case "info":
						TrmTicketing.showScreen(activity, 2);
						break;
					case "personal":
						TrmTicketing.showScreen(activity, 3);
						break;
					case "product_list":
						TrmTicketing.showScreen(activity, 4);
						break;

					case "ticket_list":
						TrmTicketing.showScreen(activity, 5);
						break;
					case "product":
						String product = u.getParameterFromConfig2(banner.getClickParams(), "product");
						if (product == null || product.equals("")) return;
						if (TrmTicketing.isPurchaseableProduct(context, product)) {
							TrmTicketing.showProduct(activity, product);
						} else {
							Log.i(TAG, "handleBannerClick: no such product: " + product);
							return;
						}
						break;
					case "ticket":
						String ticket = u.getParameterFromConfig2(banner.getClickParams(), "ticket");
						if (ticket == null || ticket.equals("")) return;
						TrmTicketing.showTicket(activity, ticket);
						break;
				}
				TrmTracker.getInstance(context).track(TAG, banner.getName(), 7, 6, banner.getInfotainmentRef());
				break;
			case 4:
				String url = u.getParameterFromConfig2(banner.getClickParams(), "url");
				if (url != null && !url.equals("")) {
					if (!url.startsWith("http"))
						url = "http://" + url;
					Intent in = new Intent(Intent.ACTION_VIEW);
					in.setData(Uri.parse(url));
					try {
						URL myUrl = new URL(url);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
					TrmTracker.getInstance(context).track(TAG, banner.getName(), 5, 6, banner.getInfotainmentRef());
					context.startActivity(in);
				}
				return;

		}
		if (resultIntent != null) {
			context.startActivity(resultIntent);
		}
	}

	/**
	 * Each Runnable posts a fixed MessageEvent name when run. Several of these names match the
	 * cache types that onMessageReceived schedules, and a subscriber treats a post from either
	 * source the same way.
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
	public static Runnable rp = null;

}
