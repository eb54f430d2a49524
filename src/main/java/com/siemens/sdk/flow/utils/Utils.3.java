package com.siemens.sdk.flow.utils;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;
import com.siemens.sdk.flow.trm.data.json.BeaconActivity;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;

import cz.msebera.android.httpclient.Header;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.altbeacon.beacon.Beacon;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	public static String TAG = Utils.class.getSimpleName();

	public static Utils u = null;

	public Context ctx;

	public List<FeedbackEvent> fel = null;
	public List<BeaconActivity> bal_buffer = null;
	public boolean useBaBuffer = false;


	public List<LoyaltyVoucherType> lvtl = null;

	public static synchronized Utils getInstance()
	{
		// The method itself is synchronized, so at most one instance is ever created.
		if (u == null)
		{
			synchronized (Utils.class)
			{
				if (u == null)
				{
					u = new Utils();
				}
			}
		}
		return u;
	}

	public long perfStart = 0;
	public String perfLog = "";
	public int currentNumberOfBeacons = 0;

	public SharedPreferences prefs;

	public Campaign c;
	public ActivityManager am;

	public Trm.LibBuildConfig lbc;

	private ComponentName getActivityForApp(ActivityManager.RunningAppProcessInfo app)
	{
		if (app == null) return null;
		ComponentName activity = null;
		if (am == null)
			am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

		// 9999 is only an upper bound on the number of tasks returned; the first task whose base
		// package equals the process name wins, and its top activity is returned.
		for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(9999)) {
			String packageName = task.baseActivity.getPackageName();
			if (packageName.equals(app.processName))
			{
				activity = task.topActivity;
				break;
			}
		}
		return activity;
	}
	private ActivityManager.RunningAppProcessInfo getForegroundApp()
	{
		if (am == null)
			am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo ai : runningApps)
		{
			// Takes the first foreground process that does not also host a running service.
			if(ai.importance==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && !isRunningService(ai.processName))
			{
				return ai;
			}
		}
		return null;
	}
	private boolean isRunningService(String processname) {
		if (processname == null || processname.isEmpty()) return false;
		if (am == null) am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(9999);
		for (ActivityManager.RunningServiceInfo service : rs) {
			if ( service.process.equals(processname)) return true;
		}
		return false;
	}

	private boolean isStillActive(ActivityManager.RunningAppProcessInfo callerInfo,ComponentName callerActivity)
	{
		if (callerInfo == null) return false;
		ActivityManager.RunningAppProcessInfo currentProcessInfo = getForegroundApp();
		ComponentName currentActivity = getActivityForApp(currentProcessInfo);
		// A null callerActivity means only the foreground process is compared; otherwise the top
		// activity must also match.
		if (currentProcessInfo == null
				|| !currentProcessInfo.processName.equals(callerInfo.processName)
				|| callerActivity != null && currentActivity.compareTo(callerActivity) != 0) {
			Log.i(TAG, "isStillActive returns false" +
					" - CallerProcess: " + callerInfo.processName +
					" CurrentProcess: " + (currentProcessInfo ==null ? "null" :currentProcessInfo.processName) +
					" CallerActivity:" + (callerActivity ==null ? "null" :callerActivity.toString()) +
					" CurrentActivity: " + (currentActivity==null?"null":currentActivity.toString()));
			return false;
		}
		return true;
	}





	public List<LoyaltyEvent> lel = new ArrayList<LoyaltyEvent>();

	private List<LoyaltyEvent> getLoyaltyEventQueue()
	{
		if (lel == null)
		{
			String tmpLoyaltyEventQueue = prefs.getString("loyaltyEventQueue", "{}");
			Type listType = new TypeToken<List<LoyaltyEvent>>(){}.getType();
			lel = getGson().fromJson(tmpLoyaltyEventQueue, listType);
		}
		return lel;
	}

	private void fillCategoryMap2()
	{
		// Both maps are cleared first so types that are no longer active leave no stale entries.
		categoryFilter.clear();
		categoryFilterMap.clear();

		List<InfotainmentType> iTypes = u.getActiveInfotainmentTypes();
		categories = new String[iTypes.size()];
		for (int i = 0; i < iTypes.size(); i++)
		{
			categories[i] = iTypes.get(i).getTitle();
			// Filter preferences are keyed by list position, not by type id, so reordering the
			// active types moves the saved choices; categoryFilterMap maps each position back to
			// its type id.
			categoryFilter.put(iTypes.get(i).getElementTypeId(), u.getPrefs().getBoolean("con_cat_menu_filter_" + i, true));
			categoryFilterMap.put(i, iTypes.get(i).getElementTypeId());
		}
	}

	public Map<Integer, Boolean> categoryFilter = new HashMap<Integer, Boolean>();
	public Map<Integer, Integer> categoryFilterMap = new HashMap<Integer, Integer>();

	public String[] categories;

	private String getAction()
	{
		return LibBuildConfig().getApplicationId() + ".cachetimer";
	}

	private String getAction(String suffix)
	{
		return LibBuildConfig().getApplicationId() + suffix;
	}

	private String getStringFromBeacon(Beacon beacon, String sep)
	{
		// A null beacon yields the literal "error".
		if (beacon == null) return "error";
		String b = new StringBuilder().append(beacon.getId1().toString()).append("-0-0").toString();

		try
		{
			// If id2 or id3 cannot be read as ints, the "<id1>-0-0" fallback above is kept, and it
			// always uses "-" whatever sep is.
			b = beacon.getId1().toString() + sep + beacon.getId2().toInt() + sep + beacon.getId3().toInt();
		}
		catch (UnsupportedOperationException e)
		{
		}
		return b;

	}
	private String getStringFromMyBeacon(com.siemens.sdk.flow.trm.data.json.Beacon beacon, String sep)
	{
		String b = new StringBuilder().append(beacon.getUuid()).append(sep).append(beacon.getMajor()).append(sep).append(beacon.getMinor())
				.toString();


		return b;

	}


	private TrmProperty getAltPropertyByLangAndCode(TrmProperty p, String lang)
	{
		List<TrmProperty> tmpProperties = getProperties();
		for (TrmProperty tmp : tmpProperties)
		{
			if (tmp.getLang().equals(lang) && tmp.getCode().equals(p.getCode()))
				return tmp;
		}
		return null;
	}

	private void getBikes(String url)
	{
		AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				Log.e(Utils.TAG, "AsyncHttpResponseHandler.getBikes.onFailure bikes");
				if (Utils.this.lbc.isDEBUG())
				{
					Toast.makeText(Utils.this.ctx.getApplicationContext(),
							Utils.this.lbc.getApplicationId() + ": HTTP ERROR! bikes", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				Log.i(Utils.TAG, "bikes: " + response.toString());
				int freeBikes = 0;
				try
				{
					JSONArray resources = response.getJSONArray("resources");
					// An empty resources array stores "0" and returns before the UPDATE_IMP event
					// is posted.
					if (resources.length() < 1)
					{
						Log.e(Utils.TAG, "No Bike data from IMP!");
						Utils.this.prefs.edit().putString("numberOfFreeBikes", "0").apply();
						Log.i(Utils.TAG, "bikes numberOfFreeBikes: 0");
						return;
					}
					for (int i = 0; i < resources.length(); i++)
					{
						try
						{
							// Entries whose count is missing or not an integer are logged and
							// skipped, so the total covers only readable entries.
							freeBikes += Integer.parseInt(resources.getJSONObject(i).getString("numberOfFreeBikes"));
						}
						catch (Exception e)
						{
							Log.e(Utils.TAG, "Json error message: number of free bikes is null");
							Log.e(Utils.TAG, "No Bike data from IMP!");
						}
					}
				}
				catch (JSONException e)
				{
					// On a JSON error the partial total counted so far is still stored and the
					// event still posted.
					e.printStackTrace();
				}
				// more than nine free bikes are shown as "9+"
				Utils.this.prefs.edit().putString("numberOfFreeBikes", freeBikes > 9 ? "9+" : "" + freeBikes).apply();
				Log.i(Utils.TAG, "bikes numberOfFreeBikes: " + freeBikes);
				EventBus.getDefault().post(new MessageEvent("UPDATE_IMP"));
			}
		}, "Basic <BASIC_AUTH_CREDENTIALS>");
	}

	private void getCars(String url)
	{
		// Null or empty url makes no request.
		if (url != null && !url.equals(""))
		{
			AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler()
			{
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
				{
					Log.e(Utils.TAG, "AsyncHttpResponseHandler.getBikes.onFailure cars");
					if (Utils.this.lbc.isDEBUG())
					{
						Toast.makeText(Utils.this.ctx.getApplicationContext(),
								Utils.this.lbc.getApplicationId() + ": HTTP ERROR! cars", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response)
				{
					Log.i(Utils.TAG, "cars: " + response.toString());
					Utils.this.handleCars(response);
				}
			}, "Basic <BASIC_AUTH_CREDENTIALS>");
		}
	}

	private int handleCars(JSONObject json)
	{
		int freeCars = 0;
		try
		{
			Log.i(TAG, "json car: " + json.toString());
			if (json.toString().equals(""))
			{
				Log.e(TAG, "No Car data from IMP!");
				Log.i(TAG, "numberOfFreeBikes: null");
				return 0;
			}
			// Every entry in resources counts as one free car; on a JSON error 0 is stored.
			freeCars = json.getJSONArray("resources").length();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		Log.i(TAG, "cars numberOfFreeCars: " + freeCars);
		// more than nine free cars are shown as "9+"
		prefs.edit().putString("numberOfFreeCars", freeCars > 9 ? "9+" : "" + freeCars).apply();
		EventBus.getDefault().post(new MessageEvent("UPDATE_IMP"));
		return freeCars;
	}

	private List<Campaign> getFilteredCampaignList()
	{
		return getFilteredCampaignList("");
	}

	private List<Campaign> getFilteredCampaignList(String filter)
	{
		List<Campaign> storedCampaigns = u.getStoredCampaigns(filter);
		ArrayList<Campaign> filteredCampaigns = new ArrayList<Campaign>();
		new HashMap<>();
		List<String> concurrentBeacons = u.getConcurrentBeaconsString();
		// With the filter off, every stored campaign is returned unchanged.
		if (prefs.getBoolean("con_menu_filter_1", false))
		{
			// keep only campaigns bound to one of the beacons currently in range
			for (Campaign campaign : storedCampaigns)
			{
				if (campaign.getBeaconRef() == null)
					continue;
				// beaconRef holds several references separated by "|", escaped because split takes
				// a regex. A campaign is added once per matching reference, so it can appear more
				// than once.
				for (String beaconRef : campaign.getBeaconRef().split("\\|"))
				{
					if (concurrentBeacons.contains(beaconRef))
						filteredCampaigns.add(campaign);
				}
			}
		}
		else
			filteredCampaigns.addAll(storedCampaigns);
		return filteredCampaigns;
	}

	private long getNextUuidSwitchTime()
	{
		// Returns 03:00 of today if the hour is still before 3, otherwise 03:00 of the next day;
		// at 14:20 this is tomorrow 03:00, at 01:10 today 03:00. Seconds and milliseconds carry
		// over from the current time.
		Date d1 = new Date();
		d1.setHours(3);
		d1.setMinutes(0);

		Date d3 = new Date();
		Date d2;
		if (d3.getHours() >= 3)
			d2 = new Date(d1.getTime() + 24 * 60 * 60 * 1000);//+1d
		else
			d2 = new Date(d1.getTime());

		return d2.getTime();
	}

	private String getTimestampToString(String timestamp)
	{
		// timestamp is epoch milliseconds as text and is formatted in the default time zone;
		// non-numeric input throws NumberFormatException.
		return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(Long.parseLong(timestamp)));
	}

	private void initFm()
	{
		prefs.getString("fnb_filter", "");
	}

	private void saveLastFlipperIndex(int[] index)
	{
		// index must have at least two elements; stored as "first,second", e.g. "2,5".
		prefs.edit().putString("lastFlipperIndex", index[0] + "," + index[1]).apply();
		Log.i(TAG, "save last index: " + index[0] + "," + index[1]);
	}

	private void setLoyaltyVoucherType(List<LoyaltyVoucherType> lvtl)
	{
		this.lvtl = lvtl;
		// commit writes synchronously, unlike the apply calls used elsewhere.
		getPrefs().edit().putString("loyalty_voucher_type", getGson().toJson(lvtl)).commit();
	}

	private void startActivity(Class activityClass, Context context, String moreInfo)
	{
		startActivity(activityClass, false, context, moreInfo);
	}
	private void startActivity(Class activityClass, boolean b, Context context, String moreInfo) {
		Intent intent;
		intent = new Intent(context, activityClass);
		// Target activities read "forcedStart" and "feature_position" from these extras.
		intent.putExtra("forcedStart", b);
		intent.putExtra("feature_position", moreInfo);
		intent.setAction(intent.getAction());
		context.startActivity(intent);
	}

	private boolean startApp(String packageName)
	{
		PackageManager packageManager = ctx.getPackageManager();
		try
		{
			Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
			// No launch intent means the package is absent or has no launcher activity; false is
			// returned in that case.
			if (launchIntent == null)
				return false;
			ctx.startActivity(launchIntent);
			return true;
		}
		catch (ActivityNotFoundException e)
		{
			Log.w(TAG, "Application not found: " + packageName);
			return false;
		}
	}

	private void updateMyFilters()
	{
		String url = LibConst.getInstance().BASE_URL_CON + "/getMyFilters?apiKey="
				+ ctx.getResources().getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId();
		AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				Log.e(Utils.TAG, "JsonHttpResponseHandler.onFailure getMyFilters");
				if (throwable != null)
				{
					Log.e(Utils.TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getCause()
							+ ", details: " + throwable.getMessage());
				}
				if (headers != null && headers.length > 0)
				{
					Log.e(Utils.TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + ": " + headers[0].getValue());
				}
				if (Utils.this.lbc.isDEBUG())
				{
					Toast.makeText(Utils.this.ctx, Utils.this.lbc.getApplicationId() + ": HTTP ERROR! getMyFilters", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response)
			{
				String result;
				try
				{
					result = response.getString("result");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					result = "";
				}
				// A missing result is stored as an empty string; filters are set before the
				// campaign list is rebuilt so the rebuild sees them.
				Utils.this.setMyFilters(result);
				Utils.this.updateCampaignsList();
			}
		});
	}

	// outside == true: true when i is not strictly between min and max;
	// outside == false: true when i is strictly between min and max
	private boolean rangeCompare(int i, int min, int max, boolean outside)
	{

		if (outside)
			return (min < i && max > i) ? false : true;
		else
			return (min >= i || max <= i) ? false : true;

	}

	public void addBaToBuffer(BeaconActivity activity)
	{
		// Does nothing unless buffering is switched on.
		if (!useBaBuffer)
			return;
		try
		{
			// The whole buffer is serialised to preferences on every add. A
			// ConcurrentModificationException is logged and the activity is not persisted.
			getBaBuffer().add(activity);
			prefs.edit().putString("ba_buffer", u.getGson().toJson(bal_buffer)).apply();
		}
		catch (ConcurrentModificationException e)
		{
			Log.w(TAG, "ConcurrentModificationException during addBaToBuffer");
		}
	}

	public void addBeacon()
	{
		Log.i(TAG, "addBeacon");
		currentNumberOfBeacons++;
	}

	public void addPerf(String e)
	{
		// Appends the milliseconds since perfStart, e.g. "|load: 120".
		perfLog += "|" + e + ": " + (new Date().getTime() - perfStart);
	}


	private List<FeedbackEvent> getFeedbackList()
	{
		if (fel == null)
		{
			// Loaded from preferences once and cached in fel; later calls reuse the list until fel
			// is set back to null.
			String tmpFeedbackList = getPrefs().getString("feedback_events", "[]");
			Gson g = getGson("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			Type listType = new TypeToken<List<FeedbackEvent>>()
			{}.getType();
			fel = g.fromJson(tmpFeedbackList, listType);

		}
		return fel;
	}
	public String assetToString(String a)
	{
		Log.i(TAG, "assetToString: " + a);
		String f;
		try
		{
			InputStream file = ctx.getAssets().open(a);
			if (file == null) return "[]";
			f = u.getStringFromInputStream(file);
		}
		catch (IOException ioe)
		{
			Log.e(TAG, "assetToString (" + a + "): ERROR");
			ioe.printStackTrace();
			// "[]" is returned on any read failure so callers parsing a JSON array get an empty
			// list.
			return "[]";
		}
		Log.i(TAG, "assetToString (" + a + "): " + f);
		return f;
	}

	public void clearSpFileds()
	{
		// Cleared only when no region is currently in range.
		if (getConcurrentRegionCount() <= 0)
		{
			Log.i(TAG, "CLEAR ALLLL!!!");
			prefs.edit().remove("tt_list").apply();
			prefs.edit().remove("tt_stationName").apply();

			prefs.edit().remove("currentBar").apply();
			u.setCurrentDepBar(null);
			u.setCurrentGuideBar(null);
			prefs.edit().remove("ticker").apply();
			prefs.edit().remove("ticker_html").apply();
			prefs.edit().remove("ticker_html_wear").apply();

			prefs.edit().remove("numberOfFreeBikes").apply();
			prefs.edit().remove("numberOfFreeCars").apply();
		}

	}

	public Trm.LibBuildConfig LibBuildConfig()
	{
		// Built lazily from ctx, so ctx must be set before the first call.
		if (lbc == null)
			lbc = new LibBuildConfig(ctx);
		return lbc;
	}

	public Trm.LibBuildConfig LibBuildConfig(Context context)
	{
		// Replaces the stored context and always builds a new config, unlike the other overloads.
		this.ctx = context;
		lbc = new LibBuildConfig(context);
		return lbc;
	}


	/**
	 * refresh forces a rebuild even when a config already exists.
	 */
	public Trm.LibBuildConfig LibBuildConfig(boolean refresh)
	{
		if (lbc == null || refresh)
		{
			lbc = new LibBuildConfig(ctx);
		}
		return lbc;
	}

	public static Double round(Double value, int places)
	{

		// Building from value.toString() rounds the printed decimal rather than the binary double,
		// so round(2.345, 2) gives 2.35 with HALF_UP; value must not be null.
		BigDecimal dec = new BigDecimal(value.toString());
		dec = dec.setScale(places, RoundingMode.HALF_UP);
		value = dec.doubleValue();
		return value;
	}



	public static DefaultHttpClient wrapClient(DefaultHttpClient base)
	{
		return (DefaultHttpClient) wrapClient((HttpClient) base);
	}
	// re-registers the https scheme of the given client with the default SSLSocketFactory
	public static HttpClient wrapClient(HttpClient base)
	{
		try
		{
			// The https scheme is registered on base's own registry, and the new client shares
			// base's connection manager and parameters. Any exception yields null.
			ClientConnectionManager ccm = base.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			sr.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			DefaultHttpClient httpClient = new DefaultHttpClient(ccm, base.getParams());

			return httpClient;

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

}
