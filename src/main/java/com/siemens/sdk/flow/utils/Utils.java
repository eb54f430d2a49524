/*
 * Holds the SDK's shared client state in one process-wide instance, u, which getInstance creates
 * and init wires to a context, and offers helpers that read, cache and write that state. Most
 * lists, such as campaigns, infotainments, features, stores, loyalty data and geofences, are
 * parsed lazily with Gson from the private MyFlowPrefs preferences into public fields. Setters
 * write both the field and the preference, so a cached field wins until it is reset or emptied.
 * Network calls go through AsyncHttp to the LibConst base URLs with the API key resource; their
 * handlers store results, notify through EventBus and sometimes chain further calls. Campaign
 * content reaches screens through category, beacon, segment and time filters, which are fed by
 * beacon and region updates and by a polygon test. init must run first, because most methods use
 * ctx, prefs or bp without a null check.
 */
package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import com.google.android.gms.maps.model.LatLng;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.loyalty.data.LoyaltyAccount;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;
import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
import com.siemens.sdk.flow.trm.data.json.BeaconActivity;
import com.siemens.sdk.flow.trm.data.json.BeaconActivityResult;
import com.siemens.sdk.flow.trm.data.json.Feature;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.NewBeacon;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Geofence;
import com.siemens.sdk.flow.trm.data.json.campaign.HabitConfig;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentTypeIcon;
import com.siemens.sdk.flow.trm.data.json.campaign.Onboarding;
import com.siemens.sdk.flow.trm.data.json.campaign.RatingEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;
import com.siemens.sdk.flow.trm.data.json.carpark.CarPark;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkGateway;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkPermission;
import com.siemens.sdk.flow.trm.data.json.evt.Event;
import com.siemens.sdk.flow.trm.data.json.evt.Speaker;
import com.siemens.sdk.flow.trm.data.json.fnb.Dish;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.Invitation;
import com.siemens.sdk.flow.trm.data.json.slobby.SloUser;
import com.siemens.sdk.flow.trm.data.json.timetable.Stop;
import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import com.google.android.gms.location.LocationRequest;
import helpers.text.support.outline.TextHelper;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.entity.StringEntity;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ConcurrentModificationException;
import org.json.JSONArray;
import org.json.JSONObject;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Spanned;
import android.util.TypedValue;
import android.widget.NumberPicker;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaign;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.google.gson.JsonParseException;
import java.util.Arrays;
import android.os.Environment;
import android.telephony.TelephonyManager;
import com.siemens.sdk.flow.trm.data.json.carpark.Entrance;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher;
import com.google.gson.JsonSyntaxException;
import java.util.Locale;
import java.util.UUID;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.siemens.sdk.flow.trm.data.json.evt.AgendaItem;
import com.siemens.sdk.flow.trm.data.json.evt.EventDay;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import android.os.Build;
import android.os.AsyncTask;
import android.os.Looper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import java.util.Calendar;
import java.util.Collection;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import com.google.gson.JsonSyntaxException;
import java.io.BufferedWriter;
import java.io.OutputStreamWriter;

/**
 * The GoogleApiClient callbacks are implemented so that onConnected can stamp the newest entry of
 * nbl with the fused last location once mGoogleApiClient connects; the suspension and failure
 * callbacks do nothing.
 */
public class Utils
    implements GoogleApiClient.ConnectionCallbacks,
               GoogleApiClient.OnConnectionFailedListener {
    /**
     * Result markers in a small XML form, kept as constants for callers that compare response
     * bodies.
     */
    public static final String RES_OK = "<result>OK</result>";
    public static final String RES_NOK = "<result>NOK</result>";

    /**
     * Suffix appended to the application id to form the cache timer broadcast action; getAction()
     * builds the same string with a literal.
     */
    public static final String ACTION                   = ".cachetimer";
    /**
     * The 60L literal makes the product long: 60*24*60*60*1000 is 5,184,000,000 ms, more than an
     * int can hold, so int arithmetic would overflow. setNtpTime adds the same amount as the
     * literal 5184000000L.
     */
    public static final long NTP_INTERVAL               = 60L * 24 * 60 * 60 * 1000; // 60 days
    public static String TAG                            = "Utils";

    public static final String CARD_FILE                = "CardFile";
    public static final String TEMPLATE_FILE            = "TemplateFile";

    /**
     * Both timeouts are 30 s expressed in milliseconds.
     */
    public static final int CONNECTION_TIMEOUT          = 30 * 1000;
    public static final int SOCKET_TIMEOUT              = 30 * 1000;

    /**
     * 24*60*60*1000 is 86,400,000 ms. It is computed in int and then widened, which works because
     * it stays below 2^31.
     */
    public static final long DAY                        = 24 * 60 * 60 * 1000;

    /**
     * One minute in ms; setNotificationSilence uses the same 60000 as a literal.
     */
    public static final long DONT_DISTURB_PERIOD        = 60 * 1000;

    /**
     * setTempNvp compares values against this same literal: a value equal to it removes the key
     * from tempNvp instead of storing it.
     */
    public static final String DEL_NVP                  = "7na0fsnowinvan87wn8cawz9aw78ezr98nrv09wenr98we";

    /**
     * getImpData switches on these two strings to choose between the car and the bike request.
     */
    public static final String IMP_CAR                  = "car";
    public static final String IMP_BIKE                 = "bike";

    /**
     * Feature codes that FeatureInstance.getFeatureCode is compared with; featureActive and
     * isFeatureInstanceActive match on them, and startFeatureInstance handles code 15
     * (FEATURE_WEB_VIEW) itself instead of passing it to Trm.
     */
    static public final int FEATURE_APP                 =  0;
    static public final int FEATURE_CONTENT             =  1;
    static public final int FEATURE_FNB                 =  2;
    static public final int FEATURE_TRANSPORT           =  3;
    static public final int FEATURE_EXTRA_CONTENT_1     =  4;
    static public final int FEATURE_TIMETABLES_PRT      =  5;
    static public final int FEATURE_CCARS               =  6;
    static public final int FEATURE_TIMETABLES_STATIC   =  7;
    static public final int FEATURE_TAXI                =  8;
    static public final int FEATURE_BIKE_SHARING        =  9;
    static public final int FEATURE_PARKING             = 10;
    static public final int FEATURE_SLOBBY              = 11;
    static public final int FEATURE_SPARE_12            = 12;
    static public final int FEATURE_DOOH                = 13;
    static public final int FEATURE_SUBMENU             = 14;
    static public final int FEATURE_WEB_VIEW            = 15;
    static public final int FEATURE_CONTENT_GEN         = 16;
    static public final int FEATURE_PARKING_RESERVATION = 17;
    static public final int FEATURE_RSS                 = 18;
    static public final int FEATURE_EVENTS              = 19;

    /**
     * featureActive and isFeatureInstanceActive treat status 1 as active; every other status
     * counts as inactive.
     */
    static public final int FEATURE_STATUS_INACTIVE = 0;
    static public final int FEATURE_STATUS_ACTIVE   = 1;

    /**
     * In-memory key-value pairs filled by setTempNvp and read by getNvp; nothing here persists
     * them.
     */
    public Map<String, String> tempNvp = new HashMap<String, String>();

    /**
     * Per-city line colours for getLineSignColor, keyed by line name. Some values hold two colours
     * joined by '/', and unknown lines end up black there.
     */
    public static Map<String, String> colorMapBerlin = new HashMap<>();
    public static Map<String, String> colorMapMunich = new HashMap<>();
    public static Map<String, String> colorMapDubai  = new HashMap<>();
    static {
        colorMapBerlin.put("U1", "#55A822");
        colorMapBerlin.put("U2", "#FF3300");
        colorMapBerlin.put("U3", "#019377");
        colorMapBerlin.put("U4", "#FFD900");
        colorMapBerlin.put("U5", "#672F17");
        colorMapBerlin.put("U55", "#672F17");
        colorMapBerlin.put("U6", "#6F4E9C");
        colorMapBerlin.put("U7", "#3690C0");
        colorMapBerlin.put("U8", "#0A3C85");
        colorMapBerlin.put("U9", "#FF7300");
        colorMapBerlin.put("S1", "#DE4DA4");
        colorMapBerlin.put("S2", "#005F27");
        colorMapBerlin.put("S25", "#005F27");
        colorMapBerlin.put("S3", "#0A4C99");
        colorMapBerlin.put("S41", "#A23B1E");
        colorMapBerlin.put("S42", "#C26A36");
        colorMapBerlin.put("S45", "#C38737");
        colorMapBerlin.put("S46", "#C38737");
        colorMapBerlin.put("S47", "#C38737");
        colorMapBerlin.put("S5", "#FF5900");
        colorMapBerlin.put("S7", "#6F4E9C");
        colorMapBerlin.put("S75", "#6F4E9C");
        colorMapBerlin.put("S8", "#55A822");
        colorMapBerlin.put("S85", "#55A822");
        colorMapBerlin.put("S9", "#8A0E30");
        colorMapMunich.put("U1", "#3A712B");
        colorMapMunich.put("U2", "#A80227");
        colorMapMunich.put("U3", "#E96322");
        colorMapMunich.put("U4", "#1AA77A");
        colorMapMunich.put("U5", "#A56215");
        colorMapMunich.put("U6", "#A56215");
        colorMapMunich.put("U7", "#458138/#BD132F");
        colorMapMunich.put("U8", "#BD132F/#F47922");
        colorMapDubai.put("MRed", "#9B1513");
        colorMapDubai.put("MGrn", "#00B760");
    }

    /**
     * Banner status per banner id, keyed by the id as a string; loaded from "bannerStatus" by
     * getStatus or putStatus on first use and saved back by putStatus.
     */
    public Map<String, Integer> sm;

    public List<Integer> alreadyAnimatedCon = new ArrayList<>();
    public List<Integer> alreadyAnimatedFnb = new ArrayList<>();

    public boolean shouldBufferBanners = true;

    public boolean sync = false;

    /**
     * The singleton from getInstance. Many methods call through u rather than this, so they act on
     * the singleton's state even when invoked on another Utils instance.
     */
    public static Utils u;

    /**
     * app and mw are both set by the Activity constructor; init(Activity) sets app and
     * currentActivity. verifyBluetooth and startApp use app.
     */
    public Activity app;
    public Activity mw;

    /**
     * Element type to map pin drawable for types 1 to 25; getFilterRes returns the orange POI pin
     * for any type missing here.
     */
    public static Map<Integer,Integer> icm;
    /**
     * im, fim and fna start empty here.
     */
    public static Map<String, Integer> im;
    public static Map<Integer, Integer> fim;
    public static Map<Integer, Integer> fna;

    static{
    	icm = new HashMap<Integer,Integer>();
		icm.put(1,  R.drawable.ic_map_leaf_green);
		icm.put(2,  R.drawable.ic_map_poi_orange);
		icm.put(3,  R.drawable.ic_map_prt_red);
		icm.put(4,  R.drawable.ic_map_masdar_blue);
		icm.put(5,  R.drawable.ic_map_rnd_violet);
		icm.put(6,  R.drawable.ic_map_info_green);
		icm.put(7,  R.drawable.ic_map_menu_petrol);
		icm.put(8,  R.drawable.ic_map_offer_rose);
		icm.put(9,  R.drawable.ic_map_news_red);
		icm.put(10, R.drawable.ic_map_retail_green);
		icm.put(11, R.drawable.ic_map_cafe_blue);
		icm.put(12, R.drawable.ic_map_restaurant_red);
		icm.put(13, R.drawable.ic_map_bar_brown);
		icm.put(14, R.drawable.ic_map_bus_red);
		icm.put(15, R.drawable.ic_map_question_violet);
        icm.put(16, R.drawable.ic_map_courtesy_cars_orange);
        icm.put(17, R.drawable.ic_map_institute_orange);
        icm.put(18, R.drawable.ic_map_bike_green);
        icm.put(19, R.drawable.ic_map_tram_red);
        icm.put(20, R.drawable.ic_map_car_green);
        icm.put(21, R.drawable.ic_map_taxi_pink);
        icm.put(22, R.drawable.ic_map_train_violet);
        icm.put(23, R.drawable.ic_map_sub_blue);
        icm.put(24, R.drawable.ic_map_ship_blue);
        icm.put(25, R.drawable.ic_map_office_green);
        im = new HashMap<>();
        fim = new HashMap<>();
        fna = new HashMap<>();
    }
    
    /**
     * Application context; set by the Activity constructor, by both init methods, by
     * LibBuildConfig(Context) and by setTimer when it is still null.
     */
    public Context ctx;
    
    /**
     * Cache of the "banners" preference. getBanners reloads it only while it is null or empty, and
     * setBanners replaces it in memory only.
     */
    public List<Banner> banners = new ArrayList<>();

    /**
     * The Gson last built by getGson; getStops and setStops use this field directly, so they need
     * getGson to have run before them.
     */
    public Gson gson;

    /**
     * Hour at which the random UUID is renewed; getNextUuidSwitchTime uses the literal 3 for the
     * same hour.
     */
    public static final int UUID_SWITCH_HOUR = 3;

    /**
     * The private "MyFlowPrefs" preferences, created by getPrefs; stays null until getPrefs or an
     * init runs, and many methods dereference it directly.
     */
    public SharedPreferences prefs = null;

    /**
     * Default shared preferences of the app, set by init(Activity) or setBp; isAppOff and
     * getConcurrentBeaconsString read settings from it.
     */
    public SharedPreferences bp;

    /**
     * Created on demand by the task and process helpers, and replaced on each getRunningTaskInfo
     * call.
     */
    public ActivityManager am;

		public Trm.LibBuildConfig lbc;

    public  BeaconManager bm;

    /**
     * Created by getMenuHandler on first use; the no-argument Handler binds to the looper of the
     * thread that makes that first call.
     */
    public Handler menuHandler;

    public Vibrator vibrator;

    public Store store;

    public SloUser su;

    // get all properties in the given language, falling back to the default language
    public List<TrmProperty> prl;

    /**
     * Car park cache for the "carparks" preference, loaded once while null and replaced by
     * setCarParks or getCarParksFromRest.
     */
    public List<CarPark> capl;

    public TrmTrackingBridge trb;
    public TrmTicketingBridge tib;


    /**
     * Set by setStore and read by getStore; store, on the other hand, is set by storeStore and
     * read by getStoreDetails.
     */
    public Store s;

    // campaigns
    public Campaign c;

    /**
     * Dishes of the last successful fillMenuList response, held in memory only.
     */
    public List<Dish> dl;

    /**
     * Departure and destination are set from "lat,lng" strings and read by the polygon segment
     * check for source ids 5 and 4.
     */
    public Location departureLocation;

    public Location destinationLocation;

    /**
     * The last map passed to updateRalneVikLocations, kept as the same object.
     */
    public Map<String, String> tmm;


    /**
     * cap is the selected permission, while capp mirrors the "carparkPermissions" preference;
     * setCapPermission swaps an updated permission into capp by id.
     */
    public CarParkPermission cap;

    public List<CarParkPermission> capp;

    /**
     * Titles of the active infotainment types, filled by fillCategoryMap2. While it is null, the
     * infotainment list methods call fillCategoryMap first.
     */
    public String[] categories;

    /**
     * getActivity returns this, or app when it is null; showDialog(String, String) builds on it.
     */
    public Activity currentActivity;

    public View layout;

    /*
 * **********************************************************************
 * LOCATION
 * ***********************************************************************
 */
    public com.google.android.gms.location.FusedLocationProviderClient fusedLocationClient;

    public boolean forceBluetoothOn = false;

    /**
     * Beacon count gathered during the current accumulation window of setConcurrentRegionCount2;
     * it is copied to currentAmountOfBeaconsInRange when the window ends.
     */
    public int tmp_currentAmountOfBeaconsInRange = 0;

    /**
     * Length of one accumulation window: 5 s.
     */
    public long regCounterResetInterval = 5 * 1000;

    /**
     * End of the current window in epoch ms; 0 means the first call to setConcurrentRegionCount2
     * starts a new window.
     */
    public long regAccumIntervalDue = 0;

    /**
     * -1 until the first window has been published.
     */
    public int currentAmountOfBeaconsInRange = -1;

    /**
     * Regions counted in the current window; concurrentRegions holds the set of the last finished
     * window.
     */
    public List<Region> tmp_concurrentRegions = new ArrayList<>();

    public List<Region> concurrentRegions = new ArrayList<>();

    /**
     * Union of the beacons of the current and the previous 5 s window, rebuilt by
     * setConcurrentBeacons.
     */
    public List<Beacon> concurrentBeacons = new ArrayList<>();

    public List<Beacon> concurrentBeacons_new = new ArrayList<>();

    public List<Beacon> concurrentBeacons_old = new ArrayList<>();

    /**
     * End of the current beacon window in epoch ms.
     */
    public long concurrentBeaconUpdate = 0;

    public Map<Integer, Boolean> fm = new HashMap<>();

    public Infotainment infotainment = null;
    public LoyaltyCampaignInfo loyalty = null;
    /**
     * Rating events the server accepted in this process. The list is never persisted, so
     * addRatingEvent and hasRated start empty after a restart.
     */
    public List<RatingEvent> rel = new ArrayList<RatingEvent>();

    /**
     * Feedback events; null until getFeedbackList loads "feedback_events" or initFeedbackEvents
     * sets it. The add methods append to it only after a successful post.
     */
    public List<FeedbackEvent> fel = null;

    /**
     * Buffered beacon activities, loaded lazily from "ba_buffer" by getBaBuffer.
     */
    public List<BeaconActivity> bal_buffer = null;

    /**
     * While false, addBaToBuffer returns without buffering.
     */
    public boolean useBaBuffer = false;

    /*
 * **********************************************************************
 * NOTIFICATION DISTURB
 * ***********************************************************************
 */
    public Map<String, Long> menuMap = new HashMap<String, Long>();
    public Map<String, Long> contentMap = new HashMap<String, Long>();
    public Map<String, Long> timetableMap = new HashMap<String, Long>();

    /**
     * In-memory copies of the "currentDepBar" and "currentGuideBar" preferences; the setters keep
     * both sides in step.
     */
    public  BeaconActivityResult currentDepBar = null;
    public  BeaconActivityResult currentGuideBar = null;

    public GoogleApiClient mGoogleApiClient = null;

    /**
     * Newly seen beacons; onConnected writes a location into the last entry and saves the list
     * under "new_beacons".
     */
    public List<NewBeacon> nbl = new ArrayList<>();

    /**
     * Icon cache for "filterCategoryIcons", loaded by getFilterCategoryIcon and iterated directly
     * by preloadImages.
     */
    public List<InfotainmentTypeIcon> itil = new ArrayList<>();

    public Map<String, Banner> bannerMap = new HashMap<>();

    /**
     * Campaign cache. The getStoredCampaigns methods reload it from "campaigns", and setCampaigns
     * replaces it with the filtered, saved list.
     */
    public List<Campaign> cl = null;

    public List<Campaign> ocl = null;

    /**
     * Infotainment cache for getStoredInfotainments2, which reloads it while doInfoInit is true or
     * the list is empty.
     */
    public List<Infotainment> il = null;

    // get onboardings
    public List<Onboarding> ol;

    /**
     * getLanguages parses "languages" while this list is empty, falling back to the default
     * language resource.
     */
    public List<String> languages = new ArrayList<String>();

    /**
     * The user's segment values; null until getMyFilters reads "myFilters", and replaced by
     * setMyFilters.
     */
    public Set<String> myFilters = null;

    public List<Geofence> geofences = new ArrayList<Geofence>();

    public List<HabitConfig> habitConfig = new ArrayList<HabitConfig>();

    /**
     * itl caches the sorted "filterCategories" types. cs and its are cleared and refilled by
     * getActiveInfotainmentTypes. categoryFilter maps element type id to whether that category is
     * shown.
     */
    public List<InfotainmentType> itl = new ArrayList<InfotainmentType>();
    public Set<Integer> cs = new HashSet<Integer>();
    public Set<InfotainmentType> its = new HashSet<InfotainmentType>();
    public Map<Integer, Boolean> categoryFilter = new HashMap<Integer, Boolean>();

    /**
     * Group refs of the infotainments returned by the last call of getFilteredInfotainmentList(String).
     */
    public List<Integer> fiid = new ArrayList<>();
    /**
     * Group refs of the infotainments returned by the last call of getFilteredInfotainmentList(String, boolean).
     */
    public List<Integer> fibid = new ArrayList<>();
    /**
     * Ids of the active loyalty campaigns.
     */
    public List<Integer> loyil = new ArrayList<>();

    /**
     * Position in the active type list to element type id, filled by fillCategoryMap2.
     */
    public Map<Integer, Integer> categoryFilterMap = new HashMap<Integer, Integer>();

    // car park
    public CarParkGateway gw = null;

    /**
     * Selected permission, read by getCpp and set by setCurrentPermission.
     */
    public CarParkPermission cpp = null;

    /**
     * Stop cache for "stops", reloaded by getStops while empty.
     */
    public List<Stop> stopsl = new ArrayList<Stop>();

    /**
     * fl and fi cache "features" and "feature_instances", falling back to the bundled fea.json and
     * fei.json assets.
     */
    public List<Feature> fl = null;

    public List<FeatureInstance> fi = null;

    /**
     * Event id to event, rebuilt whenever evl is loaded by getEvents or set by setEvents.
     */
    public Map<Integer, Event> evm = new HashMap<Integer, Event>();
    public Map<Integer, Speaker> spm = new HashMap<Integer, Speaker>();

    public Invitation in;

    /**
     * Alarm manager and pending intent of setTimer; pi is created only on the first call and
     * reused afterwards.
     */
    public AlarmManager manager = null;

    public PendingIntent pi = null;

    public List<Event> evl;

    /**
     * Voucher type cache for "loyalty_voucher_type".
     */
    public List<LoyaltyVoucherType> lvtl = null;

    /**
     * startPerf stores the start time in perfStart, and addPerf appends elapsed times to perfLog.
     */
    public long perfStart = 0;

    public String perfLog = "";

    public Map<String, String> visitorMap = new HashMap<String, String>();

    /**
     * Store cache for "stores", loaded once while null.
     */
    public List<Store> sl = null;

    /**
     * Date, as yyyy-MM-dd, of the last menu request; fillMenuList returns early for the same date.
     */
    public String lastMenuDate = "";

    /**
     * Set to true by setTimer once it registers a receiver.
     */
    public boolean registered = false;

    /**
     * Loyalty campaign info cache for "loyaltyCampaignInfo".
     */
    public List<LoyaltyCampaignInfo> lcil;

    /**
     * Queue of loyalty events not yet accepted by the server, mirrored under "loyaltyEventQueue".
     */
    public List<LoyaltyEvent> lel = new ArrayList<>();

    /**
     * Changed only by addBeacon and removeBeacon, with no lower or upper bound.
     */
    public int currentNumberOfBeacons = 0;

    public List<LoyaltyAccount> lal;

    /**
     * doInit makes the first getStoredCampaigns call reload from preferences, and doInfoInit does
     * the same for getStoredInfotainments2; both are then set to false.
     */
    public boolean doInit = true;
    public boolean doStoreInit = true;
    public boolean doInfoInit = true;

    // very simple cache, as long as list is not changed, parsing from preferences is not needed
    public List<Invitation> inl = new ArrayList<Invitation>();

    /**
     * A non-null ca makes updateCampaignsList post its refresh message.
     */
    public CampaignsActivity ca = null;

    public CampaignsGridActivity cga = null;

    /**
     * getGson compares the requested date pattern with lastGsonPattern; getGson() always asks for
     * defaultGsonPattern.
     */
    public String lastGsonPattern = "";
    public String defaultGsonPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";



    /**
     * Returns !restricted as soon as the point lies inside one of the polygons, and restricted
     * when none contains it or the list is empty. For example, restricted false and a point inside
     * the second polygon gives true.
     */
    private boolean checkGeofenceConditions(LatLng currentLatLng, List<List<LatLng>> polygonPath, boolean restricted) {
        /* ray casting LatLng to an east-pointing ray and counting polygon edges it crossed:
         * if the number of crossings is odd, or LatLng is one of the vertices, LatLng is in the polygon. */
        for (List<LatLng> polygon : polygonPath) {
            // Reset for each polygon so that every polygon is tested on its own.
            boolean oddNodes = false;
            double beta = currentLatLng.latitude;
            double lambda = currentLatLng.longitude;
            int points = polygon.size();
            // A polygon with no points is skipped and counts as not containing the point.
            if (points != 0) {

                // The point and the segment ends are compared in radians.
                double lat3 = Math.toRadians(beta);
                double lng3 = Math.toRadians(lambda);
                // start with the last point because of the wraparound
                LatLng rayLatLng = polygon.get(points - 1);
                double lat1 = Math.toRadians(rayLatLng.latitude);
                double lng1 = Math.toRadians(rayLatLng.longitude);
                // The iterator starts at the first vertex, so the first segment runs from the last
                // vertex to the first and the polygon is closed.
                Iterator<LatLng> pointsIterator = polygon.iterator();
                boolean crossesHorizontal;

                while (pointsIterator.hasNext()) {
                    rayLatLng = pointsIterator.next();

                    // longitude of the tested point relative to the segment start
                    double dx = MathUtil.wrap(lng3 - lng1, -Math.PI, Math.PI);

                    // point is on a vertex
                    if (lat3 == lat1 && dx == 0) {
                        oddNodes = true;
                        break;
                    }

                    double lat2 = Math.toRadians(rayLatLng.latitude);
                    double lng2 = Math.toRadians(rayLatLng.longitude);

                    // longitude range of segment
                    double dy = MathUtil.wrap(lng2 - lng1, -Math.PI, Math.PI);

                    // No crossing is counted when the point's longitude lies outside the segment's
                    // longitude span (dx beyond dy on the same side), when a latitude touches a
                    // pole, or when dy is -π. Example: dx = 0.1 and dy = 0.05 gives dx >= dy, so
                    // no crossing.
                    if ((dx >= 0 && dx >= dy) || (dx < 0 && dx < dy)
                            || lat3 <= -Math.PI / 2 || lat1 <= -Math.PI / 2 || lat2 <= -Math.PI / 2
                            || lat1 >= Math.PI / 2 || lat2 >= Math.PI / 2 || dy <= -Math.PI) {
                        crossesHorizontal = false;
                    } else {
                        // latitude of the segment at the point's longitude
                        double y = (lat2 * dx + lat1 * (dy - dx)) / dy;

                        // The linear estimate decides the clear cases first. Only when the edge's
                        // ends straddle the equator does the last branch compare with the MathUtil.mercator
                        // values instead.
                        if (lat1 >= 0 && lat2 >= 0 && lat3 < y) {
                            crossesHorizontal = false;
                        } else if ((lat1 <= 0 && lat2 <= 0 && lat3 >= y) || lat3 >= Math.PI / 2) {
                            crossesHorizontal = true;
                        } else {
                            crossesHorizontal = MathUtil.mercator(lat3) >= (MathUtil.mercator(lat2) * dx + MathUtil.mercator(lat1) * (dy - dx)) / dy;
                        }
                    }

                    // apply to toggle
                    if (crossesHorizontal)
                        oddNodes = !oddNodes;

                    // The end of this segment becomes the start of the next.
                    lng1 = lng2;
                    lat1 = lat2;
                }
            }

            // Checked after each polygon, so the first polygon that contains the point decides the
            // result.
            if (oddNodes) {
                Log.i(TAG, "checkGeofenceConditions: is contained");
                return !restricted;
            }
        }
        return restricted;
    }

    /**
     * Asks a public time server over TCP with the time protocol, with a 10 s timeout, and returns
     * that time. On an IOException it returns the device time taken at the start of the call.
     */
    private Date setNtpTimeSync() {
        Date date = new Date();
        try {
            org.apache.commons.net.time.TimeTCPClient client = new org.apache.commons.net.time.TimeTCPClient();
            try {
                client.setDefaultTimeout(10000);
                int port = client.getDefaultPort();
                client.connect(InetAddress.getByName("time-c.nist.gov"), port);
                // seconds since 1900 converted to milliseconds since 1970
                date = new Date((client.getTime() - 2208988800L) * 1000L);
            } finally {
                // Runs in finally, so the client is disconnected whether getTime succeeds or
                // throws.
                client.disconnect();
            }
        } catch (IOException e) {
            Log.e(TAG, "NTP time error");
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Used by getInstance. It only creates empty maps; ctx, prefs and bp stay null until an init
     * call.
     */
    public Utils(){
        categoryFilter = new HashMap<>();
        lel = new ArrayList<>();
        menuMap = new HashMap<>();
        contentMap = new HashMap<>();
        timetableMap = new HashMap<>();
    }
    /**
     * Sets app, mw and ctx and creates the LibConst instance. prefs and bp stay null; getPrefs
     * fills prefs on demand.
     */
    public Utils(Activity app) {
        categoryFilter = new HashMap<>();
        lel = new ArrayList<>();
        menuMap = new HashMap<>();
        contentMap = new HashMap<>();
        timetableMap = new HashMap<>();
        this.app = app;
        this.mw = app;
        ctx = app.getApplicationContext();
        LibConst.createInstance(ctx);

    }

    /**
     * Removes every entry whose expiry time has passed from the three silence maps, so only live
     * silences remain for isNotificationSilenced.
     */
    private void cleanDisturbMaps() {
        // clean map
        Iterator<String> menuKeys = menuMap.keySet().iterator();
        while (menuKeys.hasNext()) {
            String key = menuKeys.next();
            Long currentValue = menuMap.get(key);
            if(currentValue < System.currentTimeMillis()) {
                // Removing through the iterator avoids a ConcurrentModificationException from
                // changing the key set during iteration.
                menuKeys.remove();
            }
        }

        Iterator<String> contentKeys = contentMap.keySet().iterator();
        while (contentKeys.hasNext()) {
            String key = contentKeys.next();
            Long currentValue = contentMap.get(key);
            if(currentValue < System.currentTimeMillis()) {
                contentKeys.remove();
            }
        }

        Iterator<String> timetableKeys = timetableMap.keySet().iterator();
        while (timetableKeys.hasNext()) {
            String key = timetableKeys.next();
            Long currentValue = timetableMap.get(key);
            if(currentValue < System.currentTimeMillis()) {
                timetableKeys.remove();
            }
        }
    }

    /**
     * Returns the held Gson when the pattern equals lastGsonPattern; otherwise it builds a Gson
     * with that date pattern and stores it in gson, so the next caller gets the Gson built for the
     * last pattern asked for.
     */
    public Gson getGson(String pattern) {
        if(gson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat(pattern);
            gson = builder.create();
        }
        if(pattern.equals(lastGsonPattern)){
            return gson;
        } else {
            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat(pattern);
            gson = builder.create();
        }
        return gson;
    }

    /**
     * Reads all lines with the platform charset and appends "\n" after each, so the result ends
     * with a newline even when the input does not. The stream is closed in finally; on an
     * IOException the text read so far is returned.
     */
    public static String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    // JSON string is wrapped into a String entity.
    public StringEntity jsonToStringEntity(String jsonData) {
        StringEntity gent = null;
        TextHelper.logConcat("jsonToStringEntity:  ", jsonData, TAG);

        try {
            if (false) {
                // the entity constructor declares no checked exception
                throw new UnsupportedEncodingException();
            }
            gent = new StringEntity(jsonData, cz.msebera.android.httpclient.entity.ContentType.APPLICATION_JSON);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return gent;
    }

    /**
     * Copies the input stream into the output stream.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        // Copies in 1 KB chunks until read returns -1. Any exception ends the copy silently, and
        // neither stream is flushed or closed here.
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                // Read bytes from input stream
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                // Write bytes to output stream
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Segment filters take the form "a,b|c": every '|' group must pass, and a group with commas
     * passes when any of its parts passes isInMyFilterCategory. Example: "x,y|z" keeps the
     * campaign when (x or y) and z match. Campaigns with a null or empty filter are always kept.
     */
    private List<Campaign> applySegmentFilter(List<Campaign> fromCampaigns) {
        Log.i(TAG, "applySegmentFilter: " + fromCampaigns.size());
        List<Campaign> tmp = new ArrayList<>();

        for (Campaign c : fromCampaigns) {
            boolean pass;
            if (c.getSegmentFilters() != null && !c.getSegmentFilters().equals("")) {
                String[] groups = c.getSegmentFilters().split("\\|");
                pass = true;
                for (String g : groups) {
                    // A group with several parts stops the loop as soon as it fails, while a
                    // single-part group is ANDed into pass and the loop goes on to the next group.
                    if (g.split(",").length > 1) {
                        // group (multiple)
                        boolean actualResult = false;
                        for (String s : g.split(",")) {
                            if (isInMyFilterCategory(s)) {
                                actualResult = true;
                                break;
                            }
                        }
                        if (!actualResult) {
                            pass = false;
                            Log.i(TAG, "applySegmentFilter: FILTERED OUT: " + c.getTitle());
                            break;
                        }
                    } else {
                        // single
                        pass = pass && isInMyFilterCategory(g);
                    }
                }
                if (pass) {
                    Log.i(TAG, "applySegmentFilter: FILTERED IN: " + c.getTitle());
                    tmp.add(c);
                } else {
                    Log.i(TAG, "applySegmentFilter: FILTERED OUT: " + c.getTitle());
                }
            } else {
                // no segment filter.
                tmp.add(c);
                Log.i(TAG, "applySegmentFilter: FILTERED IN: " + c.getTitle());
            }
        }
        return tmp;
    }

    /**
     * Rebuilds categoryFilter with keys 1 to categories.length from "con_cat_menu_filter_<i>",
     * defaulting to shown. Called while categories is null, it leaves the map empty, and then
     * every element type passes the category test.
     */
    private void fillCategoryMap() {
        categoryFilter.clear();
        if (categories != null && categories.length > 0) {
            for (int i = 1; i <= categories.length; i++) {
                categoryFilter.put(i,
                        prefs.getBoolean("con_cat_menu_filter_" + String.valueOf(i), true));
            }
        }
    }

    /**
     * Reads the last fused location; an exception leaves it null. Only a non-null location is
     * written into the newest entry of nbl, so nbl must not be empty then. The list is then saved
     * and the client disconnected.
     */
    @Override
    public void onConnected(Bundle bundle) {
        FusedLocationProviderApi elpac = LocationServices.FusedLocationApi;
        Location latestFusedLocation = null;
        try {
            latestFusedLocation = elpac.getLastLocation(mGoogleApiClient);
        } catch (Exception e) {
        }
        // update entry with location data
        if (latestFusedLocation != null) {
            nbl.get(nbl.size() - 1).setLatlng(latestFusedLocation.getLatitude() + "," + latestFusedLocation.getLongitude());
        }

        try {
            // A ConcurrentModificationException while serialising nbl is swallowed, so that save
            // is skipped.
            prefs.edit().putString("new_beacons", u.getGson().toJson(nbl)).apply();
        } catch (ConcurrentModificationException e) {
        }
        mGoogleApiClient.disconnect();
    }

    /**
     * One update only, wanted every 3 s but accepted as fast as every 1 s; priority 100 is the
     * high accuracy priority of the location API.
     */
    public LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setNumUpdates(1);
        locationRequest.setInterval(3000L);
        locationRequest.setFastestInterval(1000L);
        locationRequest.setPriority(100);
        return locationRequest;
    }

    /**
     * Returns silently without coarse location permission. Otherwise the last known location is
     * stored as "lat,lng" under "lastLocation", and getLastLocation and getLastStoredLocation read
     * it back.
     */
    public void requestLastLocation() {
        if (ContextCompat.checkSelfPermission(ctx,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx);
        }
        Task<Location> locationTask = (Task<Location>) fusedLocationClient.getLastLocation();
        locationTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new com.google.android.gms.tasks.OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {
                    String finalLocation = location.getLatitude() + "," + location.getLongitude();
                    getPrefs().edit().putString("lastLocation", finalLocation).commit();
                    TextHelper.logConcat("onLocationResult: store last location ", finalLocation, TAG);
                }
            }
        });
        // Both listeners store the same non-null result, so a found location is committed twice.
        locationTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, new OnCompleteListener<Location>() {
            @Override
            public void onComplete(@NonNull Task<Location> task) {
                if (task != null && task.getResult() != null) {
                    String finalLocation = task.getResult().getLatitude() + "," + task.getResult().getLongitude();
                    getPrefs().edit().putString("lastLocation", finalLocation).commit();
                    TextHelper.logConcat("onComplete: store last location ", finalLocation, TAG);
                }
            }
        });
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first. The >>> on the sign-extended
     * byte is masked with 0x0F, so 0xAF (-81) still yields "af". An empty array gives "".
     */
    public static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            int halfbyte = (data[i] >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = data[i] & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    /**
     * Registers the listener, then calls it once with the current value from the default shared
     * preferences ("" when missing), so the summary shows the stored value straight away.
     */
    public static void bindPreferenceSummaryToValue(android.preference.Preference preference, android.preference.Preference.OnPreferenceChangeListener listener) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(listener);
        String sharedPref = PreferenceManager
                .getDefaultSharedPreferences(preference.getContext())
                .getString(preference.getKey(), "");
        // Trigger the listener immediately with the preference's
        // current value.
        listener.onPreferenceChange(preference, sharedPref);
    }

    /**
     * Posts all given feedback events at once to setFeedbackEvents, with the API key and the user
     * id. On a success response they are appended to fel and the user's filters are fetched again.
     * Unlike addFeedbackEvent, nothing checks for events already sent.
     */
    public void addFeedbackEvents(final List<FeedbackEvent> feedbacks, final boolean isUpdate) {
        // The empty loop only calls getFeedbackList, which loads fel from preferences when it is
        // null, so the success handler has a list to add to.
        for (FeedbackEvent itemEvent : getFeedbackList()) {
        }
        String jsonStr = getGson().toJson(feedbacks);
        TextHelper.logConcat("POST REST (Feedback):  ", jsonStr, TAG);
        StringEntity gent = null;
        try {
            if (false) {
                // the entity constructor declares no checked exception
                throw new UnsupportedEncodingException();
            }
            gent = new StringEntity(jsonStr, cz.msebera.android.httpclient.entity.ContentType.APPLICATION_JSON);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AsyncHttp.postSpecialJson(ctx, LibConst.getInstance().BASE_URL_CON + "/setFeedbackEvents?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId(), gent, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                Log.i(TAG, "addFeedbackEvent.onSuccess");
                // fel changes only after the server accepted the post; it is not written back to
                // "feedback_events" here.
                fel.addAll(feedbacks);
                updateMyFilters();
                Log.i(TAG, "POST REST RESULT:  " + response.toString());
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray response) {
                Log.i(TAG, "addFeedbackEvent.onSuccess");
                fel.addAll(feedbacks);
                updateMyFilters();
                Log.i(TAG, "POST REST RESULT:  " + response.toString());
            }
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "onFailure: " + throwable.getMessage());
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, final Throwable e, JSONArray response) {
                super.onFailure(statusCode, headers, e, response);
                Log.i(TAG, "onFailure");
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, final Throwable e, JSONObject response) {
                super.onFailure(statusCode, headers, e, response);
                Log.i(TAG, "onFailure");
            }
        });
    }

    /**
     * Send Loyalty Event data to backend.
     */
    public void sendLeEvent(final LoyaltyEvent loyaltyEvent) {

        if (!ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch)) {
            return;
        }

        String jsonStr = "";
        if (loyaltyEvent == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            jsonStr = builder.create().toJson(getLoyaltyEventQueue());
        } else {
            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            jsonStr = builder.create().toJson(addToLoyaltyEventQueue(loyaltyEvent));
        }

        TextHelper.logConcat("POST REST:  ", jsonStr, TAG);
        StringEntity gent = null;
        try {
            if (false) {
                // the entity constructor declares no checked exception
                throw new UnsupportedEncodingException();
            }
            gent = new StringEntity(jsonStr, cz.msebera.android.httpclient.entity.ContentType.APPLICATION_JSON);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AsyncHttp.postSpecialJson(ctx, LibConst.getInstance().BASE_URL_CON + "/setLoyaltyEvents?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key), gent, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                Log.i(TAG, "setLoyaltyEvent.onSuccess");
                // The queue is cleared only on success, so after a failure the events stay queued
                // and go out with the next call.
                clearLoyaltEventQueue();
                getBasicLoyaltyData(true);
            }
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray response) {
                Log.i(TAG, "setLoyaltyEvent.onSuccess");
                clearLoyaltEventQueue();
                getBasicLoyaltyData(true);
            }
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "onFailure: " + throwable.getMessage());
            }
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, final Throwable e, JSONArray response) {
                super.onFailure(statusCode, headers, e, response);
                Log.i(TAG, "onFailure");
            }
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, final Throwable e, JSONObject response) {
                super.onFailure(statusCode, headers, e, response);
                Log.i(TAG, "onFailure");
            }
        });
    }

    /**
     * Clears the queue both in memory and in preferences, so a later getLoyaltyEventQueue does not
     * bring old events back.
     */
    private void clearLoyaltEventQueue() {
        lel = new ArrayList<LoyaltyEvent>();
        prefs.edit().remove("loyaltyEventQueue").commit();
    }

    /**
     * getLoyaltyEventQueue runs first so that events saved earlier are not lost while lel is empty
     * in memory. The saved copy uses the default Gson date pattern, whereas sendLeEvent posts with
     * its own pattern.
     */
    private List<LoyaltyEvent> addToLoyaltyEventQueue(LoyaltyEvent loyaltyEvent) {
        getLoyaltyEventQueue();
        lel.add(loyaltyEvent);
        prefs.edit().putString("loyaltyEventQueue", getGson().toJson(lel)).commit();
        return lel;
    }

    /**
     * At most one feedback event per infotainment reference is posted, to setFeedbackEvent, and
     * fel and the filters are updated only after the server accepts it. A reference found in fel
     * skips the post.
     */
    public void addFeedbackEvent(final FeedbackEvent fooReEvent, final boolean isUpdate) {
        boolean found = false;
        // A feedbackevent is rated on infotainmentReference.
        // Every Event can only be rated once
        for (FeedbackEvent itemEvent : getFeedbackList()) {
            if (itemEvent.getInfotainmentRef() == fooReEvent.getInfotainmentRef()) {
                found = true;
                break;
            }
        }
        if (!found) {
            String jsonStr = getGson().toJson(fooReEvent);
            TextHelper.logConcat("POST REST (Feedback):  ", jsonStr, TAG);
            StringEntity gent = null;
            try {
                if (false) {
                    // the entity constructor declares no checked exception
                    throw new UnsupportedEncodingException();
                }
                gent = new StringEntity(jsonStr, cz.msebera.android.httpclient.entity.ContentType.APPLICATION_JSON);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            AsyncHttp.postSpecialJson(ctx, LibConst.getInstance().BASE_URL_CON + "/setFeedbackEvent?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&user=" + getRandomUserId(), gent, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                    Log.i(TAG, "addFeedbackEvent.onSuccess");
                    fel.add(fooReEvent);
                    updateMyFilters();
                    Log.i(TAG, "POST REST RESULT:  " + response.toString());
                }
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONArray response) {
                    Log.i(TAG, "addFeedbackEvent.onSuccess");
                    fel.add(fooReEvent);
                    updateMyFilters();
                    Log.i(TAG, "POST REST RESULT:  " + response.toString());
                }
                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                    Log.e(TAG, "onFailure: " + throwable.getMessage());
                }
                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, final Throwable e, JSONArray response) {
                    super.onFailure(statusCode, headers, e, response);
                    Log.i(TAG, "onFailure");
                }
                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, final Throwable e, JSONObject response) {
                    super.onFailure(statusCode, headers, e, response);
                    Log.i(TAG, "onFailure");
                }
            });
        }
    }

    /**
     * Posts a rating only when rel has none for that infotainment reference, using a date pattern
     * with a literal 'Z'. Only the JSONObject success callback records the event in rel.
     */
    public void addRatingEvent(final RatingEvent fooReEvent) {
        boolean found = false;
        for (RatingEvent itemEvent : rel) {
            if (itemEvent.getInfotainmentRef() == fooReEvent.getInfotainmentRef()) {
                found = true;
                break;
            }
        }
        if (!found) {
            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            String jsonStr = builder.create().toJson(fooReEvent);
            TextHelper.logConcat("POST REST:  ", jsonStr, TAG);
            StringEntity gent = null;
            try {
                if (false) {
                    // the entity constructor declares no checked exception
                    throw new UnsupportedEncodingException();
                }
                gent = new StringEntity(jsonStr, cz.msebera.android.httpclient.entity.ContentType.APPLICATION_JSON);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            AsyncHttp.postSpecialJson(ctx, LibConst.getInstance().BASE_URL_CON + "/setRatingEvent?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key), gent, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                    Log.i(TAG, "addRatingEvent.onSuccess");
                    // rel lives in memory only, so the duplicate check covers this process alone.
                    rel.add(fooReEvent);
                }
                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                    Log.e(TAG, "onFailure: " + throwable.getMessage());
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, final Throwable e, JSONArray response) {
                    super.onFailure(statusCode, headers, e, response);
                    Log.i(TAG, "onFailure");
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, final Throwable e, JSONObject response) {
                    super.onFailure(statusCode, headers, e, response);
                    Log.i(TAG, "onFailure");
                }
            });
        }
    }

	/**
	 * The method is synchronized and also checks twice inside a class lock. The instance comes
	 * from the no-argument constructor, so callers must still call init before using
	 * context-dependent methods.
	 */
	public static synchronized Utils getInstance()
	{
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

	/**
	 * Returns the top activity of the first running task whose base activity package equals the
	 * process name, or null when there is none. The match relies on the process being named after
	 * its package.
	 */
	private ComponentName getActivityForApp(ActivityManager.RunningAppProcessInfo app)
	{
		if (app == null) return null;
		ComponentName activity = null;
		if (am == null)
			am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);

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
	/**
	 * Returns the first foreground process that hosts no running service, or null.
	 */
	private ActivityManager.RunningAppProcessInfo getForegroundApp()
	{
		if (am == null)
			am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo ai : runningApps)
		{
			if(ai.importance==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && !isRunningService(ai.processName))
			{
				return ai;
			}
		}
		return null;
	}
	/**
	 * True when any running service lives in a process with this name; null or empty names give
	 * false.
	 */
	private boolean isRunningService(String processname) {
		if (processname == null || processname.isEmpty()) return false;
		if (am == null) am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> rs = am.getRunningServices(9999);
		for (ActivityManager.RunningServiceInfo service : rs) {
			if ( service.process.equals(processname)) return true;
		}
		return false;
	}

	/**
	 * False when the caller info is null, the foreground process has another name, or a caller
	 * activity is given and the top activity differs from it; true otherwise.
	 */
	private boolean isStillActive(ActivityManager.RunningAppProcessInfo callerInfo,ComponentName callerActivity)
	{
		if (callerInfo == null) return false;
		ActivityManager.RunningAppProcessInfo currentProcessInfo = getForegroundApp();
		ComponentName currentActivity = getActivityForApp(currentProcessInfo);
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

	/**
	 * Reloads from "loyaltyEventQueue" only when the in-memory queue is null or empty; the "[]"
	 * default yields an empty list.
	 */
	private List<LoyaltyEvent> getLoyaltyEventQueue()
	{
		if (lel == null || lel.isEmpty())
		{
			String tmpLoyaltyEventQueue = prefs.getString("loyaltyEventQueue", "[]");
			Type listType = new TypeToken<List<LoyaltyEvent>>(){}.getType();
			lel = getGson().fromJson(tmpLoyaltyEventQueue, listType);
		}
		return lel;
	}

	/**
	 * Rebuilds the category data from the active infotainment types: categories[i] gets the title,
	 * categoryFilter is keyed by element type id, and categoryFilterMap maps position i to that
	 * id.
	 */
	private void fillCategoryMap2()
	{
		categoryFilter.clear();
		categoryFilterMap.clear();

		List<InfotainmentType> iTypes = u.getActiveInfotainmentTypes();
		categories = new String[iTypes.size()];
		for (int i = 0; i < iTypes.size(); i++)
		{
			categories[i] = iTypes.get(i).getTitle();
			// The preference index is the position in the active list, so when the active types
			// change order, a stored on/off choice applies to another type.
			categoryFilter.put(iTypes.get(i).getElementTypeId(), u.getPrefs().getBoolean("con_cat_menu_filter_" + i, true));
			categoryFilterMap.put(i, iTypes.get(i).getElementTypeId());
		}
	}

	/**
	 * Equal to getAction(ACTION): the application id followed by ".cachetimer".
	 */
	private String getAction()
	{
		return LibBuildConfig().getApplicationId() + ".cachetimer";
	}

	private String getAction(String suffix)
	{
		return LibBuildConfig().getApplicationId() + suffix;
	}

	/**
	 * Builds "uuid<sep>major<sep>minor". When the second or third id cannot be read as an int,
	 * "uuid-0-0" is returned with '-' whatever sep is; a null beacon gives "error".
	 */
	private String getStringFromBeacon(Beacon beacon, String sep)
	{
		if (beacon == null) return "error";
		String b = new StringBuilder().append(beacon.getId1().toString()).append("-0-0").toString();

		try
		{
			b = beacon.getId1().toString() + sep + beacon.getId2().toInt() + sep + beacon.getId3().toInt();
		}
		catch (UnsupportedOperationException e)
		{
		}
		return b;

	}
	/**
	 * Same layout as getStringFromBeacon, for the JSON beacon type, so the two strings can be
	 * compared.
	 */
	private String getStringFromMyBeacon(com.siemens.sdk.flow.trm.data.json.Beacon beacon, String sep)
	{
		String b = new StringBuilder().append(beacon.getUuid()).append(sep).append(beacon.getMajor()).append(sep).append(beacon.getMinor())
				.toString();


		return b;

	}


	/**
	 * Returns the first cached property with the given language and the same code as p, or null.
	 */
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

	/**
	 * Sums "numberOfFreeBikes" over the "resources" entries, skipping entries that fail to parse,
	 * and stores the total as text. Example: 4 and 7 give 11, stored as "9+". An empty array
	 * stores "0" and returns without posting UPDATE_IMP.
	 */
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
					e.printStackTrace();
				}
				// more than nine free bikes are shown as "9+"
				Utils.this.prefs.edit().putString("numberOfFreeBikes", freeBikes > 9 ? "9+" : "" + freeBikes).apply();
				Log.i(Utils.TAG, "bikes numberOfFreeBikes: " + freeBikes);
				EventBus.getDefault().post(new MessageEvent("UPDATE_IMP"));
			}
		}, "Basic <BASIC_AUTH_CREDENTIALS>");
	}

	/**
	 * Only non-empty URLs are requested; the response is handed to handleCars.
	 */
	private void getCars(String url)
	{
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

	/**
	 * The number of entries in "resources" is the free car count. Example: 12 entries are stored
	 * as "9+", 3 as "3"; a missing array stores "0". UPDATE_IMP is posted in every case that
	 * reaches the end.
	 */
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

	/**
	 * Same as the String version with "", so the category filter keeps every stored campaign.
	 */
	private List<Campaign> getFilteredCampaignList()
	{
		return getFilteredCampaignList("");
	}

	/**
	 * Starts from the stored campaigns sharing a category with filter. When "con_menu_filter_1" is
	 * on, it keeps only campaigns with a '|' separated beaconRef entry among the beacons in range,
	 * adding a campaign once per matching entry; otherwise all of them pass.
	 */
	private List<Campaign> getFilteredCampaignList(String filter)
	{
		List<Campaign> storedCampaigns = u.getStoredCampaigns(filter);
		ArrayList<Campaign> filteredCampaigns = new ArrayList<Campaign>();
		new HashMap<>();
		List<String> concurrentBeacons = u.getConcurrentBeaconsString();
		if (prefs.getBoolean("con_menu_filter_1", false))
		{
			// keep only campaigns bound to one of the beacons currently in range
			for (Campaign campaign : storedCampaigns)
			{
				// Campaigns without a beacon reference can never pass the beacon filter.
				if (campaign.getBeaconRef() == null)
					continue;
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

	/**
	 * Returns today at 03:00 when the current hour is before 3, or tomorrow at 03:00 otherwise, in
	 * local time. Example: at 14:20 it returns tomorrow 03:00, at 01:10 today 03:00. Seconds and
	 * milliseconds are kept from the current time.
	 */
	private long getNextUuidSwitchTime()
	{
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

	/**
	 * Formats an epoch millisecond string as "dd.MM.yyyy HH:mm" in the default time zone;
	 * non-numeric input throws NumberFormatException.
	 */
	private String getTimestampToString(String timestamp)
	{
		return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(Long.parseLong(timestamp)));
	}

	private void initFm()
	{
		prefs.getString("fnb_filter", "");
	}

	/**
	 * Stored as "x,y" under "lastFlipperIndex", the form getLastFlipperIndex parses; the array
	 * needs at least two elements.
	 */
	private void saveLastFlipperIndex(int[] index)
	{
		prefs.edit().putString("lastFlipperIndex", index[0] + "," + index[1]).apply();
		Log.i(TAG, "save last index: " + index[0] + "," + index[1]);
	}

	/**
	 * Updates the cache and commits the list under "loyalty_voucher_type".
	 */
	private void setLoyaltyVoucherType(List<LoyaltyVoucherType> lvtl)
	{
		this.lvtl = lvtl;
		getPrefs().edit().putString("loyalty_voucher_type", getGson().toJson(lvtl)).commit();
	}

	private void startActivity(Class activityClass, Context context, String moreInfo)
	{
		startActivity(activityClass, false, context, moreInfo);
	}
	/**
	 * Starts the activity with the "forcedStart" and "feature_position" extras; the action is set
	 * to the intent's own current value.
	 */
	private void startActivity(Class activityClass, boolean b, Context context, String moreInfo) {
		Intent intent;
		intent = new Intent(context, activityClass);
		intent.putExtra("forcedStart", b);
		intent.putExtra("feature_position", moreInfo);
		intent.setAction(intent.getAction());
		context.startActivity(intent);
	}

	/**
	 * True when the package has a launch intent and it started; false when there is none or no
	 * activity handled it.
	 */
	private boolean startApp(String packageName)
	{
		PackageManager packageManager = ctx.getPackageManager();
		try
		{
			Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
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

	/**
	 * Fetches the user's segment filters and stores the "result" text, or "" when it is missing,
	 * through setMyFilters. Then it asks the campaign screen to refresh, since campaign filtering
	 * depends on these values.
	 */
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
				Utils.this.setMyFilters(result);
				Utils.this.updateCampaignsList();
			}
		});
	}

	// outside == true: true when i is not strictly between min and max;
	// outside == false: true when i is strictly between min and max
	private boolean rangeCompare(int i, int min, int max, boolean outside)
	{

		// Example with min 1 and max 10: i = 5 gives false when outside is true and true when it
		// is false; i = 10 is not strictly inside, so both results flip.
		if (outside)
			return (min < i && max > i) ? false : true;
		else
			return (min >= i || max <= i) ? false : true;

	}

	/**
	 * Appends to the lazily loaded buffer and saves the whole buffer to "ba_buffer". A
	 * ConcurrentModificationException during saving is logged; the activity then stays in memory
	 * but is not saved.
	 */
	public void addBaToBuffer(BeaconActivity activity)
	{
		if (!useBaBuffer)
			return;
		try
		{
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

	/**
	 * Appends "|label: ms since startPerf". If startPerf has not run, perfStart is 0 and the full
	 * epoch time is logged.
	 */
	public void addPerf(String e)
	{
		perfLog += "|" + e + ": " + (new Date().getTime() - perfStart);
	}


	/**
	 * Loads "feedback_events" with a date pattern that has a literal 'Z' only while fel is null.
	 * Asking getGson for that pattern also replaces the shared gson.
	 */
	private List<FeedbackEvent> getFeedbackList()
	{
		if (fel == null)
		{
			String tmpFeedbackList = getPrefs().getString("feedback_events", "[]");
			Gson g = getGson("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			Type listType = new TypeToken<List<FeedbackEvent>>()
			{}.getType();
			fel = g.fromJson(tmpFeedbackList, listType);

		}
		return fel;
	}
	/**
	 * Returns the whole asset with line breaks removed, since getStringFromInputStream drops them.
	 * "[]" comes back on an IOException, so JSON callers get an empty list.
	 */
	public String assetToString(String a)
	{
		Log.i(TAG, "assetToString: " + a);
		String f;
		try
		{
			InputStream file = ctx.getAssets().open(a);
			if (file == null) return "[]";
			f = u.getStringFromInputStream(file);
			file.close();
		}
		catch (IOException ioe)
		{
			Log.e(TAG, "assetToString (" + a + "): ERROR");
			ioe.printStackTrace();
			return "[]";
		}
		Log.i(TAG, "assetToString (" + a + "): " + f);
		return f;
	}

	/**
	 * Runs only when no region is being ranged, or the app is off, which makes the count 0. It
	 * then clears the timetable, bar, ticker and bike/car values and both bars.
	 */
	public void clearSpFileds()
	{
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

	/**
	 * Creates the build config from ctx on first use and reuses it afterwards.
	 */
	public Trm.LibBuildConfig LibBuildConfig()
	{
		if (lbc == null)
			lbc = new LibBuildConfig(ctx);
		return lbc;
	}

	/**
	 * Also replaces ctx with the given context, and always creates a new build config.
	 */
	public Trm.LibBuildConfig LibBuildConfig(Context context)
	{
		this.ctx = context;
		lbc = new LibBuildConfig(context);
		return lbc;
	}


	/**
	 * refresh forces a new build config even when one exists.
	 */
	public Trm.LibBuildConfig LibBuildConfig(boolean refresh)
	{
		if (lbc == null || refresh)
		{
			lbc = new LibBuildConfig(ctx);
		}
		return lbc;
	}

	/**
	 * Rounds through BigDecimal built from the decimal text, HALF_UP. Example: 2.345 with 2 places
	 * gives 2.35, because "2.345" is rounded rather than the slightly smaller binary value.
	 * Negative places round to tens and above: 123.0 with -1 gives 120.0.
	 */
	public static Double round(Double value, int places)
	{

		BigDecimal dec = new BigDecimal(value.toString());
		dec = dec.setScale(places, RoundingMode.HALF_UP);
		value = dec.doubleValue();
		return value;
	}



	/**
	 * Delegates and casts the result; it returns null when the wrapping fails.
	 */
	public static DefaultHttpClient wrapClient(DefaultHttpClient base)
	{
		return (DefaultHttpClient) wrapClient((HttpClient) base);
	}
	// re-registers the https scheme of the given client with the default SSLSocketFactory
	public static HttpClient wrapClient(HttpClient base)
	{
		try
		{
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

    /**
     * Returns a non-cancelable dialog with one OK button that cancels it; the caller still has to
     * show it.
     */
    public AlertDialog createDialog(String title, Spanned message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setNeutralButton(android.R.string.ok, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();

        return dialog;
    }

    public AlertDialog createDialog(String title, String message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setNeutralButton(android.R.string.ok, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();

        return dialog;
    }

    /**
     * The picker offers 0 to 10 without wrapping. OK calls callback.handleMessage directly with
     * "numberOfTickets" in the message data, then cancels the dialog; the dialog is returned
     * unshown.
     */
    public AlertDialog createNumberPickerDialog(String title, Spanned message, Context context, final Handler.Callback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final NumberPicker numberPicker = new NumberPicker(context);
        numberPicker.setMaxValue(10);
        numberPicker.setMinValue(0);
        numberPicker.setWrapSelectorWheel(false);

        builder.setView(numberPicker);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);


        builder.setNeutralButton(android.R.string.ok, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Message msg = new Message();
                msg.getData().putInt("numberOfTickets", numberPicker.getValue());
                callback.handleMessage(msg);
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();

        return dialog;
    }

    public int currentNumberOfBeacons() {
        return currentNumberOfBeacons;
    }

    /**
     * Schedules myClass to start restartTime ms from now with an RTC alarm, then ends the process
     * with System.exit(0), so the alarm does the restart. RTC does not wake the device, so a
     * sleeping device starts it later. Null context or package manager only logs.
     */
    public void doRestart(Context c, long restartTime, Class<?> myClass, int requestCode) {
        try {
            Log.i(TAG, "doRestart runs");
            //check if the context is given
            if (c != null) {
                //fetch the packagemanager
                PackageManager pm = c.getPackageManager();
                //check if we got the PackageManager
                if (pm != null) {
                    //create the intent for the given activity
                    Intent mStartActivity = new Intent(c, myClass);
                    mStartActivity.putExtra("requestCode", requestCode);
                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    // requestCode serves as both the PendingIntent code and an extra;
                    // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with
                    // the same code.
                    PendingIntent mPendingIntent = PendingIntent.getActivity(c, requestCode, mStartActivity, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + restartTime, mPendingIntent);
                    //kill this process
                    System.exit(0);
                } else {
                    Log.e(TAG, "Was not able to restart application, PM null");
                }
            } else {
                Log.e(TAG, "Was not able to restart application, Context null");
            }
        } catch (Exception ex) {
            Log.e(TAG, "Was not able to restart application");
        }
    }

    /**
     * Converts dp to pixels with the display density. Example: 16 dp at density 2.0 gives 32.0.
     */
    public float dpToPix(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    /**
     * True when any feature instance with this code has status 1 (FEATURE_STATUS_ACTIVE).
     */
    public boolean featureActive(int featureCode) {
        List<FeatureInstance> feis = getAllFeatureInstances();
        for (FeatureInstance featureInstance : feis) {
            if (featureInstance.getFeatureCode() == featureCode) {
                if (featureInstance.getFeatureStatus() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Loads the dishes of one canteen for one day. Canteen 0 is ignored, and the canteen is
     * remembered as "last_menu". A date equal to lastMenuDate returns early, even for another
     * canteen. lastMenuDate is set before the request, so a failed request for that day is not
     * repeated by later calls.
     */
    public void fillMenuList(int canteenBean, Date currentDate) {

        if (canteenBean == 0) {
            return;
        }

        prefs.edit().putInt("last_menu", canteenBean).apply();

        String date = "";

        SimpleDateFormat spn = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dbn = new SimpleDateFormat("EEEE, dd. MMM.");

        date = spn.format(currentDate);

        if (date.equals(lastMenuDate)) {
            return;
        }

        lastMenuDate = date;

        String url = LibConst.getInstance().BASE_URL_FNB + "/getDishList?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&storeId=" + canteenBean + "&date=" + date + "&lang=" + u.getLanguage();

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray res) {
                List<Dish> dishes = new ArrayList<>();
                Log.i(TAG, "res: " + res.toString());
                Log.i(TAG, "res length2: " + res.length());
                Log.i(TAG, "res length: " + res.length());

                // The response is parsed with the default date pattern and replaces dl; the
                // failure handlers leave dl as it was.
                dishes = getGson().fromJson(res.toString(), new TypeToken<List<Dish>>() {
                }.getType());
                u.setDishes(dishes);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Loads "loyalty_accounts" while the cache is null or empty.
     */
    public List<LoyaltyAccount> getAccounts() {
        if (lal == null || lal.size() < 1) {
            lal = getGson().fromJson(prefs.getString("loyalty_accounts", "[]"), new TypeToken<List<LoyaltyAccount>>() {
            }.getType());
        }
        return lal;
    }

    public List<InfotainmentType> getActiveInfotainmentTypes() {
        return getActiveInfotainmentTypes("");
    }

    /**
     * Collects the element types of the filtered infotainments, one per group, into the shared set
     * cs. It then returns the stored types with those ids, in stored order. cs and its are cleared
     * first, so earlier contents are lost.
     */
    public List<InfotainmentType> getActiveInfotainmentTypes(String filter) {
        List<Integer> groupRegions = new ArrayList<>();
        cs.clear();
        its.clear();
        List<Infotainment> il = getFilteredInfotainmentList(filter);
        Log.i(TAG, "getActiveInfotainmentTypes il: " + il.size());
        for (Infotainment i : il) {
            Log.i(TAG, "getActiveInfotainmentTypes for il: " + i.getTitle());
            if (!groupRegions.contains(i.getGroupRef())) {
                groupRegions.add(i.getGroupRef());
                cs.add(i.getElementType());
            }
        }

        Log.i(TAG, "getActiveInfotainmentTypes cs: " + cs.size());

        return getFilterCategories(cs);
    }

    /**
     * Keeps infos whose campaign and own status are both positive. Campaign type 3 also requires
     * the reward's current tier type to be set and to equal the info's tier id.
     */
    public List<LoyaltyCampaignInfo> getActiveLoyaltyCampaignInfo() {

        List<LoyaltyCampaignInfo> loyaltyCampaignInfos = new ArrayList<>();

        for(LoyaltyCampaignInfo loyaltyCampaignInfo: getLoyaltyCampaignInfo()) {

            if(loyaltyCampaignInfo.getLoyaltyCampaignRef().getStatus() > 0 && loyaltyCampaignInfo.getStatus() > 0) {

                LoyaltyCampaign loyaltyCampaign = loyaltyCampaignInfo.getLoyaltyCampaignRef();

                // tier campaigns only count for the user's current tier
                if(loyaltyCampaign.getCampaignType() == 3) {
                    if(loyaltyCampaign.getLoyaltyRewardType().getRewardCurrentTierType() == null || (loyaltyCampaignInfo.getLoyaltyTierId() != loyaltyCampaign.getLoyaltyRewardType().getRewardCurrentTierType())) {
                        continue;
                    }
                }

                loyaltyCampaignInfos.add(loyaltyCampaignInfo);

            } else {
                continue;
            }
        }

        return loyaltyCampaignInfos;
    }



    public Activity getActivity() {
        if (currentActivity == null) {
            return app;
        } else {
            return currentActivity;
        }
    }

    /**
     * Loads "feature_instances", or the bundled fei.json when that preference is missing, while
     * the cache is null or empty. The asset is read on every reload, even when the preference
     * exists, because the default argument is built first.
     */
    public List<FeatureInstance> getAllFeatureInstances() {
        Log.i(TAG, "getAllFeatureInstances");
        if (fi == null || fi.size() < 1) {
            fi = getGson().fromJson(prefs.getString("feature_instances", assetToString("fei.json")), new TypeToken<List<FeatureInstance>>() {
            }.getType());
        }
        Log.i(TAG, "getAllFeatureInstances: " + fi.size());
        return fi;
    }

    /**
     * The distinct languages of all features.
     */
    public Set<String> getAllFeatureLanguages() {
        Set<String> sl = new HashSet<>();
        for (Feature f : getAllFeatures()) {
            sl.add(f.getLanguage());
        }
        return sl;
    }

    /**
     * Same loading rule as getAllFeatureInstances, with "features" and fea.json.
     */
    public List<Feature> getAllFeatures() {
        Log.i(TAG, "getAllFeatures");
        if (fl == null || fl.size() < 1) {
            fl = getGson().fromJson(prefs.getString("features", assetToString("fea.json")), new TypeToken<List<Feature>>() {
            }.getType());
        }
        Log.i(TAG, "getAllFeatures: " + fl.size());
        return fl;
    }

    public List<Infotainment> getAllInfotainments() {
        return getStoredInfotainments();
    }

    /**
     * Loads "ba_buffer" only while bal_buffer is null.
     */
    public List<BeaconActivity> getBaBuffer() {
        if (bal_buffer == null) {
            bal_buffer = u.getGson().fromJson(prefs.getString("ba_buffer", "[]"), new TypeToken<List<BeaconActivity>>() {
            }.getType());
        }
        return bal_buffer;
    }

    public Banner getBannerById(int bannerId) {
        for (Banner banner : getBanners()) {
            if (banner.getId().equals(bannerId)) {
                return banner;
            }
        }
        return null;
    }

    /**
     * Reloads from "banners" while the list is null or empty, so an in-memory empty list always
     * triggers a reload.
     */
    public List<Banner> getBanners() {
        if (banners == null || banners.size() < 1) {
            banners = u.getGson().fromJson(prefs.getString("banners", "[]"), new TypeToken<List<Banner>>() {
            }.getType());
        }
        return banners;
    }

    /**
     * Returns the banners whose '|' separated screen list contains the name and whose status is
     * not 3. getStatus records status 0 for banners it has not seen yet.
     */
    public List<Banner> getBannersByScreen(String activity) {
        List<Banner> bl = new ArrayList<>();

        for (Banner b : getBanners()) {
            String[] screens = b.getScreen().split("\\|");
            List<String> screenList = Arrays.asList(screens);
            if (screenList.contains(activity)) {
                if (getStatus(b.getId()) != 3) {
                    bl.add(b);
                }
            }
        }
        return bl;
    }

    /**
     * Does nothing when the loyalty switch is off. It fetches the user's campaign infos, stores
     * them in memory and under "loyaltyCampaignInfo", and posts LOYALTY_UPDATE. An unparsable
     * response stores an empty list.
     */
    public void getBasicLoyaltyData(boolean disableCache) {
        if (!ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch)) {
            return;
        }
        String my = "getMyCampaignInfos";
        String url = LibConst.getInstance().BASE_URL_LOY + "/" + my + "?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&user=" + u.getRandomUserId();
        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                Log.i(TAG, "AsyncHttpResponseHandler.onSuccess " + my);
                if (response != null) {
                    Log.i(TAG, "LOYALTY RESULT: " + response.toString());
                }
                List<LoyaltyCampaignInfo> myCampaignInfos = new ArrayList<>();
                try {
                    myCampaignInfos = (List<LoyaltyCampaignInfo>) u.getGson().fromJson(response.toString(), new TypeToken<List<LoyaltyCampaignInfo>>() {
                    }.getType());
                } catch (JsonParseException ex) {
                    // unparsable response: store an empty list
                }
                u.setLoyaltyCampaignInfo(myCampaignInfos);

                EventBus.getDefault().post(new MessageEvent("LOYALTY_UPDATE"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure " + my);
                if (throwable != null) {
                    Log.e(TAG, "FAILURE: " + statusCode + ", " + "cause: " + throwable.getCause() + ", details: " + throwable.toString());
                }
                if (headers != null && headers.length > 0) {
                    Log.e(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + ": " + headers[0].getValue());
                }
                if (u.LibBuildConfig().isDEBUG()) {
                    Toast.makeText(ctx, u.LibBuildConfig().getApplicationId() + ": REST ERROR! " + my, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Uses the BeaconManager instance for the application on first call.
     */
    public BeaconManager getBm() {
        if (bm == null) {
            bm = BeaconManager.getInstanceForApplication(ctx);
        }
        return bm;
    }

    /**
     * Null until init(Activity) or setBp has run.
     */
    public SharedPreferences getBp() {
        Log.i(TAG, "bp = null: " + (bp == null));
        return bp;
    }

    /**
     * Reads the adapter address once and keeps it under "btmac". Without an adapter "" is returned
     * and nothing is stored, so the next call tries again.
     */
    public String getBtMac() {

        if (prefs.getString("btmac", "").equals("")) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (bluetoothAdapter == null) {
                return "";
            }

            String btMac = bluetoothAdapter.getAddress();
            prefs.edit().putString("btmac", btMac).apply();
        }

        return prefs.getString("btmac", "");
    }

    public Campaign getCampaign() {
        return c;
    }

    /**
     * Returns campaigns passing the segment and time filters whose '|' separated beaconRef holds
     * the exact "uuid-major-minor" string; a campaign is added once per matching entry.
     */
    public List<Campaign> getCampaignByBeacon(String beacon) {

        List<Campaign> cl = new ArrayList<>();
        List<Campaign> stc = getTimeFilteredCampaignList(getStoredCampaigns());
        for (Campaign c : stc) {
            if (c.getBeaconRef() == null) {
                continue;
            }
            String[] beaconRefs = c.getBeaconRef().split("\\|");
            for (String s : beaconRefs) {
                if (s.equals(beacon)) {
                    cl.add(c);
                }
            }
        }
        return cl;
    }

    public CarParkPermission getCapPermission() {
        return cap;
    }

    /**
     * Loaded once while capp is null; afterwards only setCapPermissions or setCapPermission change
     * it.
     */
    public List<CarParkPermission> getCapPermissions() {
        if (capp == null) {
            capp = getGson().fromJson(prefs.getString("carparkPermissions", "[]"), new TypeToken<List<CarParkPermission>>() {
            }.getType());
        }
        return capp;
    }

    /**
     * All cached permissions for one invitation.
     */
    public List<CarParkPermission> getCappByInvitationRef(int invitationRef) {
        List<CarParkPermission> ppl = new ArrayList<>();

        for (CarParkPermission cpp : getCapPermissions()) {
            if (cpp.getInvitationRef() == invitationRef)
                ppl.add(cpp);
        }

        return ppl;
    }

    public List<CarPark> getCarParks() {
        if (capl == null) {
            capl = getGson().fromJson(prefs.getString("carparks", "[]"), new TypeToken<List<CarPark>>() {
            }.getType());
        }
        return capl;
    }

    /**
     * Fetches the car parks; only an array response is parsed and saved through setCarParks, while
     * an object response is just logged.
     */
    public void getCarParksFromRest() {

        String s = u.getSloToken();

        AsyncHttp.getSpecialJson(ctx, LibConst.getInstance().BASE_URL_CAP + "/getCarParks?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key), null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "getCarParks.onSuccess: " + response.toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.i(TAG, "getCarParks.onSuccess: " + response.toString());

                capl = u.getGson().fromJson(response.toString(), new TypeToken<List<CarPark>>() {
                }.getType());

                setCarParks(capl);

                Log.i(TAG, "CAPL size: " + capl.size());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.i(TAG, "getCarParks.onFailure1: ");
                super.onFailure(statusCode, headers, res, t);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray jsonArray) {
                Log.i(TAG, "getCarParks.onFailure2: ");
                super.onFailure(statusCode, headers, t, jsonArray);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject jsonObject) {
                Log.i(TAG, "getCarParks.onFailure: ");
            }
        });
    }

    public List<Beacon> getConcurrentBeacons() {
        return concurrentBeacons;
    }

    /**
     * Returns the distinct "uuid-major-minor" strings of the beacons in range, from a copy of the
     * list. When "use_nearest_beacon" is on (resource default), only beacons at the smallest
     * positive distance are kept. Example: 3.0, 1.5, 1.5, 2.0 keeps the two 1.5 beacons. bp must
     * be set.
     */
    public List<String> getConcurrentBeaconsString() {

        List<Beacon> cs2 = new ArrayList<>(getConcurrentBeacons());
        List<String> cs = new ArrayList<>();

        String beacon = "";

        double dis = Double.MAX_VALUE;

        for (Beacon b : cs2) {

            // optionally keep only the nearest beacons
            if (bp.getBoolean("use_nearest_beacon", ctx.getResources().getBoolean(R.bool.setting_trm_use_only_nearest_beacon))) {
                if (b.getDistance() > 0) {
                    if (b.getDistance() < dis) {
                        Log.i(TAG, "getConcurrentBeaconsString: smaller distance");

                        dis = b.getDistance();
                        Log.i(TAG, "getConcurrentBeaconsString: set distance=" + dis);
                        // A closer beacon drops everything collected so far.
                        cs.clear();

                    } else if (b.getDistance() == dis) {
                        Log.i(TAG, "getConcurrentBeaconsString: same distance");
                    } else if (b.getDistance() > dis) {
                        Log.i(TAG, "getConcurrentBeaconsString: greater distance");
                        continue;
                    }
                } else {
                    // Beacons with no positive distance are dropped in nearest-only mode.
                    continue;
                }
            }
            Log.i(TAG, "getConcurrentBeaconsString (distance): " + dis);

            beacon = getStringFromBeacon(b);
            if (!cs.contains(beacon)) {
                cs.add(beacon);
            }
        }
        Log.d(TAG, "getConcurrentBeaconsString: beacon " + beacon);

        Log.i(TAG, "getConcurrentBeaconsString: res " + cs.size());

        return cs;
    }

    /**
     * 0 while the app is off. Otherwise it is the number of regions the beacon manager is ranging,
     * not the number with beacons in range.
     */
    public int getConcurrentRegionCount() {
        if (isAppOff()) {
            return 0;
        }
        BeaconManager manager = null;

        if (this.bm != null) {
            Log.i(TAG, "getConcurrentRegionCount: " + this.bm.getRangedRegions().size());
            manager = this.bm;
        } else {
            manager = BeaconManager.getInstanceForApplication(ctx);
        }
        return manager.getRangedRegions().size();
    }

    public CarParkPermission getCpp() {
        return cpp;
    }

    /**
     * Returns null when "currentBar" is missing, detected through the "empty" default. Unparsable
     * content is removed from preferences and also gives null.
     */
    public List<BeaconActivityResult> getCurrentBar() {
        new BeaconActivityResult();
        if (prefs.getString("currentBar", "empty").equals("empty")) {
            return null;
        }
        List<BeaconActivityResult> bar;
        try {
            bar = u.getGson().fromJson(prefs.getString("currentBar", "[]"), new com.google.gson.reflect.TypeToken<List<BeaconActivityResult>>() {
            }.getType());
        } catch (Exception e) {
            Log.e(TAG, "currentBar is empty!");
            prefs.edit().remove("currentBar").apply();
            return null;
        }
        bar.size();
        return bar;
    }

    /**
     * Returns the cached bar, loading it from "currentDepBar" when present, or null when neither
     * exists.
     */
    public BeaconActivityResult getCurrentDepBar() {
        if (currentDepBar == null) {
            if (!prefs.getString("currentDepBar", "").equals("")) {
                currentDepBar = new BeaconActivityResult();
                currentDepBar = u.getGson().fromJson(prefs.getString("currentDepBar", "[]"), BeaconActivityResult.class);
            } else {
                return null;
            }
        }
        return currentDepBar;
    }

    public CarParkGateway getCurrentGateway() {
        return gw;
    }

    /**
     * Same as getCurrentDepBar, with "currentGuideBar".
     */
    public BeaconActivityResult getCurrentGuideBar() {
        if (currentGuideBar == null) {
            if (!prefs.getString("currentGuideBar", "").equals("")) {
                currentGuideBar = new BeaconActivityResult();
                Log.w(TAG, "GUIDE BAR: " + prefs.getString("currentGuideBar", ""));
                currentGuideBar = u.getGson().fromJson(prefs.getString("currentGuideBar", "[]"), BeaconActivityResult.class);
            } else {
                return null;
            }
        }
        return currentGuideBar;
    }

    public Location getDepartureLocation() {
        return departureLocation;
    }

    public Location getDestinationLocation() {
        return destinationLocation;
    }

    /**
     * Reads "ro.serialno" through the hidden SystemProperties class and stores the result once.
     * When reflection fails, "" is stored, and since "" counts as missing the next call tries
     * again.
     */
    public String getDeviceSerial() {
        String serial = "";
        if (prefs.getString("deviceserial", "").equals("")) {
            // read the serial number through the hidden SystemProperties class
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serial = (String) get.invoke(c, "ro.serialno");
            } catch (Exception e) {
            }
            prefs.edit().putString("deviceserial", serial).apply();
        }
        return prefs.getString("deviceserial", "");
    }

    public List<Dish> getDishes() {
        return dl;
    }

    /**
     * Title of the stored type with this id, or the "others" string resource.
     */
    public String getElementTypeName(int elementType) {
        List<InfotainmentType> itl = getFilterCategories();
        for (InfotainmentType it : itl) {
            if (it.getElementTypeId() == elementType) {
                return it.getTitle();
            }
        }
        return ctx.getResources().getString(R.string.trans_con_filter_others);
    }

    //car park functions

    public Entrance getEntrance(int direction, int number) {
        Entrance entrance = new Entrance();
        if (getCurrentGateway() == null) {
            return entrance;
        }
        List<Entrance> entrances = getEntrances(direction);
        for (Entrance entrance1 : entrances) {
            if (entrance1.getEntranceNumber() == number) {
                return entrance1;
            }
        }
        return null;
    }

    /**
     * Empty when there is no current gateway; otherwise the gateway's entrances for this
     * direction.
     */
    public List<Entrance> getEntrances(int direction) {
        List<Entrance> entrances = new ArrayList<>();
        if (getCurrentGateway() == null) {
            return entrances;
        }
        // direction 2 matches both directions
        for (Entrance entrance : u.getCurrentGateway().getEntrance()) {
            if (entrance.getEntranceDirection() == direction || entrance.getEntranceDirection() == 2) {
                entrances.add(entrance);
            }
        }
        return entrances;
    }

    /**
     * getEvents fills evm only when evl is null; otherwise evm is used as it is.
     */
    public Event getEvent(int id) {
        if (evl == null) {
            getEvents();
        }
        return evm.get(id);
    }

    /**
     * Loads "evt_events" while evl is null and rebuilds the id map with it.
     */
    public List<Event> getEvents() {
        if (evl == null) {
            evl = getGson().fromJson(prefs.getString("evt_events", "[]"), new com.google.gson.reflect.TypeToken<List<Event>>() {
            }.getType());
            evm.clear();
            for (Event event : evl) {
                evm.put(event.getId(), event);
            }
        }
        return evl;
    }

    public String getFeatureApiKey() {
        return ctx.getResources().getString(R.string.setting_trm_api_key);
    }

    /**
     * First takes features in lang of the given type, then adds default-language features of that
     * type whose featureRef is not taken yet. Example: "de" has refs 1 and 2, the default "en" has
     * 1, 2 and 3, so the result is de1, de2, en3. lang is matched case-sensitively, the default
     * language ignoring case.
     */
    public List<Feature> getFeaturesByLang(String lang, int type) {
        Log.i(TAG, "getFeaturesByLang: " + lang + ", " + type);
        List<Feature> fl = getAllFeatures();
        List<Feature> res = new ArrayList<>();
        List<Integer> resIds = new ArrayList<>();
        for (Feature f : fl) {
            Log.i(TAG, "getFeaturesByLang.getFeatureRef: " + f.getFeatureRef());
            if (f.getLanguage().equals(lang) && f.getFeatureType() == type) {
                res.add(f);
                resIds.add(f.getFeatureRef());
            }
        }
        for (Feature f : fl) {
            Log.i(TAG, "getFeaturesByLang.getFeatureRef (add default language): " + f.getFeatureRef());
            if (!resIds.contains(f.getFeatureRef()) && f.getLanguage().equalsIgnoreCase(ctx.getResources().getString(R.string.setting_trm_default_language))) {
                if (f.getFeatureType() == type) {
                    res.add(f);
                }
            }
        }
        return res;
    }

    /**
     * Returns the direct children of position, with the same language fallback as
     * getFeaturesByLang. Example: "1-2" needs 3 segments: "1-2-5" matches, while "1-2-5-1" and
     * "1-20-3" do not.
     */
    public List<Feature> getFeaturesByLang2(String lang, String position) {
        Log.i(TAG, "getFeaturesByLang2: " + lang + ", 16843169");
        List<Feature> fl = getAllFeatures();
        List<Feature> res = new ArrayList<>();
        List<Integer> resIds = new ArrayList<>();

        int numberOfPoint = position.split("-").length;
        int newPosCount = numberOfPoint + 1;

        for (Feature f : fl) {
            Log.i(TAG, "getFeaturesByLang2.getFeatureRef: " + f.getFeatureRef());
            if (f.getLanguage().equals(lang) && f.getFeaturePosition().startsWith(position + "-") && (f.getFeaturePosition().split("-").length == newPosCount)) {
                res.add(f);
                resIds.add(f.getFeatureRef());
            }
        }
        for (Feature f : fl) {
            Log.i(TAG, "getFeaturesByLang.getFeatureRef (add default language): " + f.getFeatureRef());
            if (!resIds.contains(f.getFeatureRef()) && f.getLanguage().equalsIgnoreCase(ctx.getResources().getString(R.string.setting_trm_default_language))) {
                if (f.getFeaturePosition().startsWith(position + "-") && (f.getFeaturePosition().split("-").length == newPosCount)) {
                    res.add(f);
                }
            }
        }
        return res;
    }

    /**
     * getFeaturesByLang2's child and language rule, applied to feature instances.
     */
    public List<FeatureInstance> getFeaturesByLang3(String lang, String position) {
        Log.i(TAG, "getFeaturesByLang3: " + lang + ", 16843169");
        List<FeatureInstance> fl = getAllFeatureInstances();
        List<FeatureInstance> res = new ArrayList<>();
        List<Integer> resIds = new ArrayList<>();

        int numberOfPoint = position.split("-").length;
        int newPosCount = numberOfPoint + 1;

        for (FeatureInstance f : fl) {
            Log.i(TAG, "getFeaturesByLang3.getFeatureRef: " + f.getFeatureRef());
            if (f.getLanguage().equals(lang) && f.getFeaturePosition().startsWith(position + "-") && (f.getFeaturePosition().split("-").length == newPosCount)) {
                res.add(f);
                resIds.add(f.getFeatureRef());
            }
        }
        for (FeatureInstance f : fl) {
            Log.i(TAG, "getFeaturesByLang3.getFeatureRef (add default language): " + f.getFeatureRef());
            if (!resIds.contains(f.getFeatureRef()) && f.getLanguage().equalsIgnoreCase(ctx.getResources().getString(R.string.setting_trm_default_language))) {
                if (f.getFeaturePosition().startsWith(position + "-") && (f.getFeaturePosition().split("-").length == newPosCount)) {
                    res.add(f);
                }
            }
        }
        return res;
    }

    /**
     * The feedback for this infotainment's group and this feedback element, or null.
     */
    public FeedbackEvent getFeedback(Infotainment infotainment, int feedbackElementRef) {
        List<FeedbackEvent> fl = getFeedbackList();
        for (FeedbackEvent feedbackEvent : fl) {
            if (feedbackEvent.getInfotainmentRef() == infotainment.getGroupRef() && feedbackEvent.getFeedbackElementRef() == feedbackElementRef) {
                return feedbackEvent;
            }
        }
        return null;
    }

    /**
     * All feedback events whose reference equals the infotainment's group ref.
     */
    public List<FeedbackEvent> getFeedbacks(Infotainment infotainment) {
        List<FeedbackEvent> res = new ArrayList<>();
        List<FeedbackEvent> fl = getFeedbackList();
        for (FeedbackEvent fe : fl) {
            if (fe.getInfotainmentRef() == infotainment.getGroupRef()) {
                res.add(fe);
            }
        }
        return res;
    }

    public List<InfotainmentType> getFilterCategories() {
        return getFilterCategories(null);
    }

    /**
     * Loads and sorts "filterCategories" once while empty, then returns a copy, so callers may
     * change it. A null set returns every type; otherwise only types whose id is in the set, in
     * stored order.
     */
    public List<InfotainmentType> getFilterCategories(Set<Integer> csl) {

        if (itl == null || itl.size() < 1) {
            // load the category types stored in the shared preferences
            itl = u.getGson().fromJson(prefs.getString("filterCategories", "[]"),
                    new com.google.gson.reflect.TypeToken<List<InfotainmentType>>() {
                    }.getType());
            Collections.sort(itl);
        }

        List<InfotainmentType> itl = new ArrayList<>(this.itl);

        if (csl != null) { // keep only the category types whose id is in csl
            itl.clear();
            List<Integer> csll = new ArrayList<>(csl);
            Log.i(TAG, "getFilterCategories csl: " + Arrays.toString(csll.toArray()));
            Log.i(TAG, "getFilterCategories itl: " + this.itl.size());
            for (InfotainmentType it : this.itl) {
                Log.i(TAG, "getFilterCategories InfotainmentType: " + it.getElementTypeId());
                if (csll.contains(it.getElementTypeId())) {
                    itl.add(it);
                }
            }
            Log.i(TAG, "getFilterCategories res: " + Arrays.toString(this.itl.toArray()));

        }
        return itl;
    }

    /**
     * Loads "filterCategoryIcons" while the cache is empty and returns the icon with this id, or
     * null.
     */
    public InfotainmentTypeIcon getFilterCategoryIcon(int iconId) {
        if (itil == null || itil.size() < 1) {
            itil = u.getGson().fromJson(prefs.getString("filterCategoryIcons", "[]"),
                    new com.google.gson.reflect.TypeToken<List<InfotainmentTypeIcon>>() {
                    }.getType());
        }
        for (InfotainmentTypeIcon iti : itil) {
            if (iti.getId() == iconId) {
                return iti;
            }
        }
        return null;
    }

    /**
     * Icon reference of the stored type matching the infotainment's element type, or 0.
     */
    public int getFilterIcon(Infotainment infotainment) {
        int itid = infotainment.getElementType();
        List<InfotainmentType> il = getFilterCategories();
        for (InfotainmentType ii : il) {
            if (ii.getElementTypeId() == itid) {
                return ii.getIconRef();
            }
        }
        return 0;
    }

    /**
     * Falls back to the orange POI pin for element types without an entry.
     */
    public int getFilterRes(int elementType) {
        return icm.containsKey(elementType) ? icm.get(elementType) : R.drawable.ic_map_poi_orange;
    }

    /**
     * Keeps banners for this screen with a status other than 3 that reference either a listed
     * infotainment group (reference type 0) or an active loyalty campaign (type 1); other
     * reference types never appear. loyil is refreshed only while the loyalty switch is on.
     */
    public List<Banner> getFilteredBannersByScreen(String screen) {
        // refreshes fibid and loyil
        getFilteredInfotainmentList("", true);
        List<Banner> res = new ArrayList<>();
        for (Banner banner : getBanners()) {
            if ((Arrays.asList(banner.getScreen().split("\\|")).contains(screen)) && (getStatus(banner.getId()) != 3)) {
                if ((banner.getReferenceType() == 0) && fibid.contains(banner.getInfotainmentRef())) {
                    res.add(banner);
                    Log.i(TAG, "getFilteredBannersByScreen added: " + banner.getName() + " (" + banner.getId() + ")");
                } else if ((banner.getReferenceType() == 1) && loyil.contains(banner.getInfotainmentRef())) {
                    res.add(banner);
                    Log.i(TAG, "getFilteredBannersByScreen added: " + banner.getName() + " (" + banner.getId() + ")");
                }
            }
        }
        return res;
    }

    public List<Infotainment> getFilteredInfotainmentList() {
        return getFilteredInfotainmentList("");
    }

    /**
     * The screen argument goes through as a campaign category filter. Campaigns pass category,
     * beacon, segment and time filters; their contents are then reduced to one per group, first
     * campaign first. Items shown in the list whose category is enabled or unknown remain, and
     * fiid records their groups.
     */
    public List<Infotainment> getFilteredInfotainmentList(String screen) {
        if (categories == null) {
            fillCategoryMap();
        }

        // group refs already taken, over all campaigns
        List<Integer> fidl = new ArrayList<>();

        List<Campaign> cl = u.getTimeFilteredCampaignList(getFilteredCampaignList(screen));
        List<Infotainment> il = new ArrayList<>();

        fiid.clear();

        for (Campaign campaign : cl) {
            List<Infotainment> cc = campaign.getCampaignContent();
            for (Infotainment f : cc) {
                // element types from 5000 up and infotainment type 2 are skipped
                if (f.getElementType() < 5000 && f.getInfotainmentType() != 2 && !fidl.contains(f.getGroupRef())) {
                    // The group is marked before the list and category checks, so a hidden first
                    // member blocks later members of the same group.
                    fidl.add(f.getGroupRef());
                    if (f.isShowInList() && (!categoryFilter.containsKey(f.getElementType()) || categoryFilter.get(f.getElementType()))) {
                        il.add(f);
                        fiid.add(f.getGroupRef());
                    }
                }
            }
        }
        return il;
    }

    /**
     * Same selection as the one-argument version, except that isBanner also admits items not shown
     * in the list. It records groups in fibid and refreshes loyil with the active loyalty campaign
     * ids.
     */
    public List<Infotainment> getFilteredInfotainmentList(String screen, boolean isBanner) {
        if (categories == null) {
            fillCategoryMap();
        }

        // group refs already taken, over all campaigns
        List<Integer> fidl = new ArrayList<>();

        List<Campaign> cl = u.getTimeFilteredCampaignList(getFilteredCampaignList(screen));
        List<Infotainment> il = new ArrayList<>();

        fibid.clear();

        for (Campaign campaign : cl) {
            List<Infotainment> cc = campaign.getCampaignContent();
            for (Infotainment f : cc) {
                // element types from 5000 up and infotainment type 2 are skipped
                if (f.getElementType() < 5000 && f.getInfotainmentType() != 2 && !fidl.contains(f.getGroupRef())) {
                    fidl.add(f.getGroupRef());
                    if ((f.isShowInList() || isBanner) && (!categoryFilter.containsKey(f.getElementType()) || categoryFilter.get(f.getElementType()))) {
                        il.add(f);
                        fibid.add(f.getGroupRef());
                    }
                }
            }
        }

        if (ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch)) {
            List<LoyaltyCampaignInfo> lci = getActiveLoyaltyCampaignInfo();
            loyil.clear();
            for (LoyaltyCampaignInfo lc : lci) {
                loyil.add(lc.getLoyaltyCampaignRef().getId());
            }
        }
        return il;
    }

    /**
     * One infotainment per group, first campaign first, skipping type 2; no element type or
     * category filter is applied.
     */
    public List<Infotainment> getIlFromCl(List<Campaign> cl) {
        List<Infotainment> il = new ArrayList<>();
        List<Integer> fiidl = new ArrayList<>();

        for (Campaign campaign : cl) {
            List<Infotainment> cc = campaign.getCampaignContent();
            for (Infotainment f : cc) {
                if (f.getInfotainmentType() == 2) {
                    continue;
                }
                if (!fiidl.contains(f.getGroupRef())) {
                    fiidl.add(f.getGroupRef());
                    il.add(f);
                }
            }
        }
        return il;
    }

    /**
     * Loads "onboarding" while empty and keeps pages whose Android version range contains the
     * app's version code. Example: version 42 keeps min 40 with max -1, and drops max 41.
     */
    public List<Onboarding> getFilteredOnboarding() {
        if (ol == null || ol.size() < 1) {
            // load the onboarding pages stored in the shared preferences
            ol = u.getGson().fromJson(prefs.getString("onboarding", "[]"),
                    new com.google.gson.reflect.TypeToken<List<Onboarding>>() {
                    }.getType());
        }

        List<Onboarding> res = new ArrayList<>();
        int vc = LibBuildConfig(true).getVersionCode();
        // a max version of -1 means no upper limit
        for (Onboarding onboarding : ol) {
            if ((onboarding.getMinVersionAndroid() <= vc) && (onboarding.getMaxVersionAndroid() >= vc || onboarding.getMaxVersionAndroid() == -1)) {
                res.add(onboarding);
            }
        }

        Log.i(TAG, "getFilteredOnboarding for version (" + LibBuildConfig(true).getVersionCode() + "): " + res.size());

        return res;
    }

    /**
     * Linear search over the stored geofences; null when none has this id.
     */
    public Geofence getGeofenceById(int id) {
        List<Geofence> gl = getGeofences();
        for (Geofence geofence : gl) {
            if (geofence.getId() == id) {
                return geofence;
            }
        }
        return null;
    }

    public List<Geofence> getGeofences() {
        if (geofences == null || geofences.size() < 1) {
            // load the geofences stored in the shared preferences
            geofences = u.getGson().fromJson(prefs.getString("geofences", "[]"),
                    new com.google.gson.reflect.TypeToken<List<Geofence>>() {
                    }.getType());
        }

        return geofences;
    }

    public Gson getGson() {
        return getGson(defaultGsonPattern);
    }

    /**
     * Linear search over the stored habit configs; null when none has this id.
     */
    public HabitConfig getHabitConfigById(int id) {
        List<HabitConfig> hcl = getHabitConfigs();
        for (HabitConfig config : hcl) {
            if (config.getId() == id) {
                return config;
            }
        }
        return null;
    }

    /**
     * Loads "habitConfig" while the list is null or empty.
     */
    public List<HabitConfig> getHabitConfigs() {
        if (habitConfig == null || habitConfig.size() < 1) {
            // load the habit configs stored in the shared preferences
            habitConfig = u.getGson().fromJson(prefs.getString("habitConfig", "[]"),
                    new com.google.gson.reflect.TypeToken<List<HabitConfig>>() {
                    }.getType());
        }

        return habitConfig;
    }

    /**
     * Reads the entry written by updateRalneVikLocations for key "HOME"; null when it is missing.
     */
    public Location getHomeLocation() {
        // stored as "latitude,longitude"
        String home = prefs.getString("ralnevik-HOME", null);
        if (home == null) {
            return null;
        }
        Location l = new Location("gps");
        l.setLatitude(Double.parseDouble(home.split(",")[0]));
        l.setLongitude(Double.parseDouble(home.split(",")[1]));
        return l;
    }

    /**
     * Pictures/VoucherImages under the app's external files directory.
     */
    public String getImagePath() {
        return (new File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "VoucherImages")).getAbsolutePath();
    }

    public String getImei() {
        TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return telManager.getDeviceId();
    }

    /**
     * getLoyaltyVoucherTypesFromRest calls exactly one of these per response when a callback is
     * given.
     */
    public interface RestCallback {
        void onSuccess();

        void onFailed();
    }

    /*
     * Vehicle data helpers
     */


    public void getImpData(String kba, String type) {
        switch (type) {
            case "car":
                getCars(kba);
                break;
            case "bike":
                getBikes(kba);
                break;
            default:
                break;
        }
    }

    /*
     * Generic data getters
     */


    // find infotainment by group reference
    public Infotainment getInfotainmentById(int id) {
        // Searches all stored campaign contents, without time or segment filters.
        List<Infotainment> infos = getStoredInfotainments();
        for (Infotainment info : infos) {
            if (info.getGroupRef() == id) return info;
        }
        return null;
    }

    // find infotainment by title
    public Infotainment getInfotainmentByTitle(String title) {
        Log.i(TAG, "getInfotainmentByTitle: " + title);
        List<Infotainment> infos = new ArrayList<>();
        infos = u.getStoredInfotainments();
        for (Infotainment info : infos) {
            if (info.getTitle().equals(title)) return info;
        }
        return null;
    }


    public Infotainment getInfotainment() {
        return infotainment;
    }

    /**
     * value is the map key to look up; an empty key means "flipperIndex".
     */
    public int getIntValueFromSp(int value, String key) {
        if (key.equals("")) {
            key = "flipperIndex";
        }
        Map<Integer, Integer> flips = readIIMapFromPrefs(key);
        return flips.get(value);
    }

    public Invitation getInvitation() {
        return in;
    }

    /**
     * Loads "invitations" only while inl is null. The field starts as an empty list, so the
     * preference is read only after setInvitations(null).
     */
    public List<Invitation> getInvitations() {
        if (inl == null) {
            Log.i(TAG, "getStoredInfotainments2: load from gson");
            inl = getGson().fromJson(prefs.getString("invitations", "[]"), new TypeToken<List<Invitation>>() {
            }.getType());
        }
        return inl;
    }

    // last flipper index stored as "x,y"
    public int[] getLastFlipperIndex() {
        // A stored value needs at least two comma parts; the default gives {0, 0}.
        String last = prefs.getString("lastFlipperIndex", "0,0");
        int[] index = {Integer.parseInt(last.split(",")[0]), Integer.parseInt(last.split(",")[1])};
        Log.i(TAG, "get last index: " + index[0] + "," + index[1]);
        return index;
    }

    // last location stored as "latitude,longitude"
    public Location getLastLocation() {
        // "11.0,43.0" is the fallback when no location has been stored yet.
        String last = prefs.getString("lastLocation", "11.0,43.0");
        Location location = new Location("gps");
        location.setLatitude(Double.parseDouble(last.split(",")[0]));
        location.setLongitude(Double.parseDouble(last.split(",")[1]));
        return location;
    }

    public String getLastLocationStr() {
        return prefs.getString("lastLocation", "11.0,43.0");
    }

    /**
     * Goes through locFromString, which also accepts a trailing "|..." part.
     */
    public Location getLastStoredLocation() {
        return locFromString(getPrefs().getString("lastLocation", "11.0,43.0"));
    }

    /**
     * getLciById matches the info id; getLciByLcId below matches the referenced campaign's id.
     */
    public LoyaltyCampaignInfo getLciById(int id) {
        for (LoyaltyCampaignInfo info : getLoyaltyCampaignInfo()) {
            if (info.getId().equals(id)) return info;
        }
        return null;
    }

    public LoyaltyCampaignInfo getLciByLcId(int id) {
        for (LoyaltyCampaignInfo info : getLoyaltyCampaignInfo()) {
            if (info.getLoyaltyCampaignRef().getId().equals(id)) return info;
        }
        return null;
    }

    /**
     * Shortcut with event type 1 and empty parameters.
     */
    public LoyaltyEvent getLe(String label, double value) {
        return getLe(label, value, 1, "");
    }

    // build a loyalty event for the current app and user
    public LoyaltyEvent getLe(String label, double value, int type, String params) {
        // Stamped with the current device time and the id from getRandomUserId.
        LoyaltyEvent event = new LoyaltyEvent();
        event.setAppId(u.LibBuildConfig().getApplicationId());
        event.setUserId(u.getRandomUserId());
        event.setEventDate(new Date());
        event.setEventType(type);
        event.setEventTypeParams(params);
        event.setEventLabel(label);
        event.setEventValue(value);
        return event;
    }

    // line sign color for the given city, black if unknown
    public String getLineSignColor(String line, String city) {
        String color;
        if (city.equals("Berlin")) {
            color = "" + colorMapBerlin.get(line);
        } else if (city.equals("Munich")) {
            color = "" + colorMapMunich.get(line);
        } else if (city.equals("Dubai")) {
            color = "" + colorMapDubai.get(line);
        } else {
            color = "#000000";
        }
        // For a line missing from the city map, "" + null gives "null", which maps to black.
        // Example: "U9" in Munich gives "#000000".
        return !color.equals("null") ? color : "#000000";
    }

    public LoyaltyCampaignInfo getLoyalty() {
        return loyalty;
    }

    /**
     * Loads "loyaltyCampaignInfo" while null; bad JSON gives an empty list that is not saved.
     */
    public List<LoyaltyCampaignInfo> getLoyaltyCampaignInfo() {
        if (lcil == null) {
            try {
                lcil = u.getGson().fromJson(prefs.getString("loyaltyCampaignInfo", "[]"), new TypeToken<List<LoyaltyCampaignInfo>>() {
                }.getType());
            } catch (JsonSyntaxException je) {
                lcil = new ArrayList<>();
            }
        }
        return lcil;
    }

    /**
     * Searches only the vouchers of active campaign infos.
     */
    public LoyaltyVoucher getLoyaltyVoucherById(int id) {
        for (LoyaltyCampaignInfo info : getActiveLoyaltyCampaignInfo()) {
            for (LoyaltyVoucher voucher : info.getLoyaltyVouchers()) {
                if (voucher.getId() == id) return voucher;
            }
        }
        return null;
    }

    /**
     * Loaded once while null.
     */
    public List<LoyaltyVoucherType> getLoyaltyVoucherTypes() {
        if (lvtl == null) {
            lvtl = u.getGson().fromJson(getPrefs().getString("loyalty_voucher_type", "[]"), new TypeToken<List<LoyaltyVoucherType>>() {
            }.getType());
        }
        return lvtl;
    }

    public LoyaltyVoucherType getLoyaltyVoucherTypesById(int id) {
        Log.i(TAG, "getLoyaltyVoucherTypesById: " + id);
        for (LoyaltyVoucherType type : getLoyaltyVoucherTypes()) {
            if (type.getId() == id) return type;
        }
        return null;
    }

    // load voucher types from the loyalty backend, store them and notify listeners
    public void getLoyaltyVoucherTypesFromRest(final RestCallback rc) {
        // With the switch off it returns without calling rc, so callers get no callback at all.
        if (!ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch)) {
            return;
        }
        String url = LibConst.getInstance().BASE_URL_LOY + "/getMyLoyaltyVoucherTypes?apiKey="
                + ctx.getResources().getString(R.string.setting_trm_api_key);
        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(Utils.TAG, "JsonHttpResponseHandler.onFailure getMyLoyaltyVoucherTypes");
                if (throwable != null) {
                    Log.e(Utils.TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getCause()
                            + ", details: " + throwable.getMessage());
                }
                if (headers != null && headers.length > 0) {
                    Log.e(Utils.TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + ": " + headers[0].getValue());
                }
                if (Utils.u.LibBuildConfig().isDEBUG()) {
                    Toast.makeText(Utils.this.ctx,
                            Utils.u.LibBuildConfig().getApplicationId() + ": REST ERROR! getMyLoyaltyVoucherTypes",
                            Toast.LENGTH_SHORT).show();
                }
                if (rc != null) {
                    rc.onFailed();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.i(Utils.TAG, "AsyncHttpResponseHandler.onSuccess getMyLoyaltyVoucherTypes");
                if (response != null) {
                    Log.i(Utils.TAG, "LOYALTY RESULT: " + response.toString());
                }
                List<LoyaltyVoucherType> types;
                try {
                    types = Utils.u.getGson().fromJson(response.toString(), new TypeToken<List<LoyaltyVoucherType>>() {
                    }.getType());
                } catch (JsonSyntaxException je) {
                    // Unparsable types are stored as an empty list, and the success path still
                    // runs.
                    types = new ArrayList<>();
                }
                Utils.this.setLoyaltyVoucherType(types);
                org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent("LOYALTY_UPDATE"));
                if (rc != null) {
                    rc.onSuccess();
                }
            }
        });
    }

    // wifi mac address, read once and kept in preferences
    public String getMac() {
        // Reads the wifi MAC once and keeps it under "mac"; later calls return the stored value.
        if (prefs.getString("mac", "").equals("")) {
            String mac = ((WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .getConnectionInfo().getMacAddress();
            prefs.edit().putString("mac", mac).apply();
        }
        return prefs.getString("mac", "");
    }

    // random color from the "mdcolor_<name>" array, black if there is no such array
    public int getMatColor(String name) {
        int arrayId = ctx.getResources().getIdentifier("mdcolor_" + name, "array", ctx.getPackageName());
        int color = Color.BLACK;
        if (arrayId != 0) {
            TypedArray colors = ctx.getResources().obtainTypedArray(arrayId);
            // Math.random() times the length, cast down, picks an index from 0 to length − 1.
            color = colors.getColor((int) (Math.random() * colors.length()), Color.BLACK);
            colors.recycle();
        }
        return color;
    }

    public Handler getMenuHandler() {
        if (menuHandler == null) {
            menuHandler = new Handler();
        }
        return menuHandler;
    }

    // get stored random user id, creating one if missing
    public String getRandomUserId() {
        // When external ids are allowed and "extidtype_ruuid" is set, it overwrites "ruuid" on
        // every call. Otherwise the first call creates a random UUID and commits it synchronously,
        // and later calls return that value.
        if (prefs == null) prefs = getPrefs();

        if (ctx.getResources().getBoolean(R.bool.setting_trm_allow_external_uid) && prefs.getString("extidtype_ruuid", null) != null) {
            prefs.edit().putString("ruuid", prefs.getString("extidtype_ruuid", "")).commit();
        }
        if (prefs.getString("ruuid", "").equals("")) {
            String idruuid = UUID.randomUUID().toString();
            prefs.edit().putString("ruuid", idruuid).commit();
        }
        return prefs.getString("ruuid", "");

    }

    /**
     * Like getRandomUserId without the external id, and with prefs required to be set already.
     */
    public String getRandomUserId2() {

        if (prefs.getString("ruuid", "").equals("")) {
            String idruuid = UUID.randomUUID().toString();
            prefs.edit().putString("ruuid", idruuid).commit();
        }
        return prefs.getString("ruuid", "");

    }

    // get language
    public String getLanguage() {
        // Example: a device language "fr" with languages ["en", "de"] falls back to the default
        // language resource.
        String language = Locale.getDefault().getLanguage();
        if (!getLanguages().contains(language))
            language = ctx.getResources().getString(R.string.setting_trm_default_language);
        return language;
    }

    // get list of languages
    public List<String> getLanguages() {
        if (languages == null || languages.size() < 1) {
            // The default is a one-element JSON array with the default language; Arrays.asList
            // returns a fixed-size list.
            languages = Arrays.asList(u.getGson().fromJson(prefs.getString("languages", "[\"" + ctx.getResources().getString(R.string.setting_trm_default_language) + "\"]"), String[].class));
        }
        return languages;
    }

    // get title depending on language from labels
    // label format : en==Atm Location Number|fr==Vrifiez votre code postal
    public String getLabel(String name) {
        // Example with "en==Hello|de==Hallo|Hi": language "de" returns "Hallo" at once. For "it"
        // the en part sets "Hello", then the bare "Hi" overwrites it, so later fallbacks win. <p>
        // tags are stripped in both cases.
        String lang = getLanguage() + "==";
        String defLang = ctx.getResources().getString(R.string.setting_trm_default_language) + "==";

        String result = "";
        for (String b : name.split("\\|")) {
            if (b.startsWith(lang)) {
                return b.replace(lang, "").replace("<p>", "").replace("</p>", "");
            } else if (b.startsWith(defLang)) {
                result = b.replace(defLang, "");
            } else if (!b.contains("==")) {
                result = b;
            }
        }
        return result.replace("<p>", "").replace("</p>", "");
    }

    // obtain list of my filters and cache them
    public Set<String> getMyFilters() {
        if (myFilters != null) return myFilters;
        String filters = getPrefs().getString("myFilters", "");
        // An empty stored value becomes a set holding the single string "".
        myFilters = new HashSet<>(Arrays.asList(filters.split("\\|")));
        return myFilters;
    }

    public String getNvp(String key) {
        return tempNvp.get(key);
    }

    public List<Onboarding> getOnboarding() {
        if (ol == null || ol.size() < 1) {
            ol = u.getGson().fromJson(prefs.getString("onboarding", "[]"), new TypeToken<List<Onboarding>>() {
            }.getType());
        }
        return ol;
    }

    // get first onboarding for the given location
    public Onboarding getOnboardingByLocation(String location) {
        for (Onboarding ob : getFilteredOnboarding()) {
            if (ob.getLocation().equals(location)) return ob;
        }
        return null;
    }

    // get all onboardings for the given location or without a location
    public List<Onboarding> getOnboardingsByLocation(String location) {
        List<Onboarding> onnew = new ArrayList<>();
        for (Onboarding ob : getFilteredOnboarding()) {
            if (ob.getLocation() == null || ob.getLocation().equals(location)) {
                onnew.add(ob);
            }
        }
        return onnew;
    }

    // value of a "key:value" entry in a |-separated list
    public String getParamenterFromBar(String config, String key) {
        // Example: "a:1|b:2" with key "b" gives "2"; a value containing ':' is cut at the next
        // ':'. A missing key gives null.
        for (String p : config.split("\\|")) {
            String n = p.split(":")[0];
            if (n != null && n.equals(key)) {
                return p.split(":")[1];
            }
        }
        return null;
    }

    // parameters from config using = separator
    public String getParameterFromConfig(String config, String key) {
        // Null config gives null, but a missing key or a key without value gives "". Example:
        // "url=x|t=" with "t" gives "", and "u=a=b" with "u" gives "a".
        if (config == null) return null;
        for (String p : config.split("\\|")) {
            String n = p.split("=")[0];
            if (n != null && n.equals(key)) {
                if (p.split("=").length > 1) {
                    String v = p.split("=")[1];
                    return v == null ? "" : v;
                }
                return "";
            }
        }
        return "";
    }

    // parameters from config using == separator
    public String getParameterFromConfig2(String config, String key) {
        u.LibBuildConfig().isDEBUG();
        if (config == null) return "";
        for (String p : config.split("\\|")) {
            String n = p.split("==")[0];
            if (n != null && n.equals(key)) {
                if (p.split("=").length > 1) {
                    String v = p.split("==")[1];
                    return v == null ? "" : v;
                }
                return "";
            }
        }
        return "";
    }

    /**
     * Falls back to defValue whenever the found value is null or empty.
     */
    public String getParameterFromConfig2(String config, String key, String defValue) {
        String r = getParameterFromConfig2(config, key);
        if (r == null || r.equals("")) {
            return defValue;
        }
        return r;
    }


    // walks the entries of the performance log
    public void getPerf() {
        String[] total = perfLog.split("\\|");
        for (int i = 0; i < total.length; i++) {
            String log = total[i];
        }
    }

    // decode list of polyline's points
    public List<List<LatLng>> getPolylinesFromString(String polylines) {
        // Format: polygons separated by '|', points by ';', each point "lat,lng". Example:
        // "1,2;3,4|5,6" gives [[(1,2),(3,4)],[(5,6)]]. Empty point parts are skipped; null or ""
        // gives an empty list.
        List<List<LatLng>> pls = new ArrayList<>();
        if (polylines != null && !polylines.equals("")) {
            for (String polyline : polylines.split("\\|")) {
                List<LatLng> pl = new ArrayList<>();
                for (String points : polyline.split(";")) {
                    LatLng p = latlngFromString(points);
                    if (p != null) pl.add(p);
                }
                pls.add(pl);
            }
        }
        return pls;
    }


    /**
     * Creates the private "MyFlowPrefs" preferences on first use; stays null while ctx is null.
     */
    public SharedPreferences getPrefs() {
        if (prefs == null) if (ctx != null)
            prefs = ctx.getSharedPreferences("MyFlowPrefs", Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * Loads properties once, then substitutes the default-language property with the same code for
     * each property not in code. Properties without such a substitute are skipped.
     */
    public List<TrmProperty> getProperties(String code) {
        List<TrmProperty> nprops = new ArrayList<>();
        if (prl == null) {
            try {
                prl = u.getGson().fromJson(prefs.getString("properties", "[]"), new TypeToken<List<TrmProperty>>() {
                }.getType());
            } catch (JsonSyntaxException je) {
                prl = new ArrayList<>();
            }
        }
        for (TrmProperty p : prl) {
            if (!p.getLang().equals(code)) {
                p = getAltPropertyByLangAndCode(p, ctx.getResources().getString(R.string.setting_trm_default_language));
                if (p == null) continue;
            }
            nprops.add(p);
        }
        return nprops;
    }

    public List<TrmProperty> getProperties() {
        if (prl == null) {
            try {
                prl = u.getGson().fromJson(prefs.getString("properties", "[]"), new TypeToken<List<TrmProperty>>() {
                }.getType());
            } catch (JsonSyntaxException je) {
                prl = new ArrayList<>();
            }
        }
        return prl;
    }


    public String getProviderPath() {
        String path = new File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "ProviderImages").getAbsolutePath();
        return path;
    }

    // random UUID that is renewed once its switch time has passed
    public String getRandomUUID() {
        String uuid = prefs.getString("rndUUID", "");
        if (!uuid.equals("")) {
            long exp = Long.parseLong(uuid.split("_")[1]);
            uuid = uuid.split("_")[0];
            long now = System.currentTimeMillis();
            if (now > exp) {
                uuid = "RND" + UUID.randomUUID().toString();
                prefs.edit().putString("rndUUID", uuid + "_" + getNextUuidSwitchTime()).apply();
            }
        } else {
            uuid = "RND" + UUID.randomUUID().toString();
            prefs.edit().putString("rndUUID", uuid + "_" + getNextUuidSwitchTime()).apply();
        }
        Log.i(TAG, "random UUID: " + uuid);
        return uuid;
    }

    /**
     * "super_silent" in bp defaults to true, and false means the app is off; bp must be set.
     */
    public boolean isAppOff() {
        boolean appOff;

        appOff = !bp.getBoolean("super_silent", true);
        Log.i(TAG, "isAppOff: " + appOff);

        return appOff;
    }

    /**
     * Loads "slo_user" once; the "{}" default yields an empty user object.
     */
    public SloUser getSloUser() {
        if (su == null) {
            Log.i(TAG, "getSloUser: load from gson");
            su = getGson().fromJson(prefs.getString("slo_user", "{}"), SloUser.class);
        }

        return su;
    }

    public String getSloToken() {
        return prefs.getString("userToken", "");
    }

    /**
     * Fetches the profile with the stored user token and saves it through setSloUser; failures are
     * only logged.
     */
    public void getSloUserFromRest() {
        String url = LibConst.getInstance().BASE_URL_SLO + "/getProfile?apiKey="
                + ctx.getResources().getString(R.string.setting_trm_api_key)
                + "&userToken=" + getSloToken();

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "getSloUser.onSuccess: " + response.toString());
                SloUser sloUser = getGson().fromJson(response.toString(), SloUser.class);
                setSloUser(sloUser);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                Log.w(TAG, "getSloUser.onFailure");
            }
        });
    }

    public Store getStoreDetails() {
        return store;
    }

    public Store getStoreByRef(int ref) {
        for (Store store : getStoredStores()) {
            if (store.getRef() == ref) return store;
        }

        return null;
    }

    /**
     * Searches events, their days, their agenda items and then their speakers, returning the first
     * speaker with this id.
     */
    public Speaker getSpeaker(int id) {
        for (Event event : getEvents()) {
            for (EventDay eventDay : event.getEventDays()) {
                for (AgendaItem agendaItem : eventDay.getAgendaItems()) {
                    for (Speaker speaker : agendaItem.getSpeakers()) {
                        if (speaker.getId() == id) return speaker;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Goes through getStoredCampaigns(), which reloads and saves the campaigns, and keeps the
     * first infotainment of each group.
     */
    public List<Infotainment> getStoredInfotainments() {
        List<Infotainment> infotainments = new ArrayList<>();
        List<Integer> ierefs = new ArrayList<>();
        List<Infotainment> campaignContent;
        List<Campaign> campaigns = getStoredCampaigns();

        for (Campaign campaign : campaigns) {
            campaignContent = campaign.getCampaignContent();
            for (Infotainment infotainment : campaignContent) {
                if (!ierefs.contains(infotainment.getGroupRef())) {
                    ierefs.add(infotainment.getGroupRef());
                    infotainments.add(infotainment);
                }
            }
        }

        Log.i(TAG, "getStoredInfotainments: " + infotainments.size());
        return infotainments;
    }

    /**
     * Loads "infotainments" on the first call (doInfoInit), or while the cache is null or empty.
     */
    public List<Infotainment> getStoredInfotainments2() {

        if (il == null || doInfoInit || il.size() < 1) {
            Log.i(TAG, "getStoredInfotainments2: load from gson");
            il = getGson().fromJson(prefs.getString("infotainments", "[]"),
                    new TypeToken<List<Infotainment>>() {}.getType());
            doInfoInit = false;
        }

        Log.i(TAG, "getStoredInfotainments2: " + il.size());
        return il;
    }

    public Store getStore() {
        return s;
    }

    /**
     * Builds a fixed English infotainment with id 0 and group and element type -1; it is not
     * stored anywhere.
     */
    public Infotainment getSustainability() {
        Infotainment i = new Infotainment();

        i.setAudioRef("");
        i.setId(0);
        i.setElementType(-1);
        i.setImageRef("http://content.media-cdn.example/image/Northgate_Trade_District2.png");
        i.setLanguage("en");
        i.setGroupRef(-1);
        i.setText("Northgate offers numerous incentives for entities to establish themselves " +
                "within the community.<br/><br/>The benefits include:<br/>" +
                "- The freedom to operate with 100 percent foreign ownership and no partner in the " +
                "United Arab Emirates;<br/>- The ability to move capital and profits outside the " +
                "UAE without restrictions;<br/>- No import tariffs, corporate taxes or individual " +
                "taxes;<br/>- Zero currency restrictions;<br/>- " +
                "And a strong framework of intellectual property protection.<br/><br/>" +
                "Centrally located at the crossroads of the Middle East and Asian markets, with " +
                "a strong global logistics and transport network, Northgate also offers businesses " +
                "a one-stop platform for opening a business. The services include company " +
                "registration, office leasing and fast-track visa processing in a safe and friendly " +
                "working environment. <br/><br/>At the Northgate Trade District, you are connected to " +
                "the world. For more information, visit www.northgate-trade.example.");
        i.setTitle("Northgate Trade District");
        i.setWebRef("www.northgate-trade.example");

        return i;
    }

    public List<Campaign> getStoredCampaigns() {
        return getStoredCampaigns("");
    }

    /**
     * pois is not read. Reloads when cl is null or doInit is set. Campaigns whose validTill day
     * has not ended pass through setCampaigns, which replaces cl, so the returned cl is that saved
     * list. After an exception the list is returned as loaded.
     */
    public List<Campaign> getStoredCampaigns(int pois) {
        List<Campaign> ll = new ArrayList<>();

        if (cl == null || doInit) {
            try {
                cl = u.getGson().fromJson(prefs.getString("campaigns", "[]"),
                        new TypeToken<List<Campaign>>() {
                        }.getType());
            } catch (JsonSyntaxException jpe) {
                cl = new ArrayList<>();
            }
            doInit = false;
        }

        ll = new ArrayList<>();
        Log.i(TAG, "cl size: " + cl.size());
        ArrayList<Campaign> clone = new ArrayList<>(cl);
        try {
            for (Campaign c : clone) {
                Date now = new Date();
                Date d = new Date(c.getValidTill());
                // setHours(24) rolls into the next day, so the cut-off is 00:59 of the day after
                // validTill. Example: validTill at 10:00 on day D stays valid until 00:59 on D+1.
                d.setHours(24);
                d.setMinutes(59);

                if (!d.before(now)) {
                    ll.add(c);
                }
            }
        } catch (Exception e) {
            return cl;
        }

        setCampaigns(ll);

        return cl;
    }

    /**
     * Any non-null filter, "" included, reloads "campaigns", so getStoredCampaigns() reads
     * preferences on every call. Valid campaigns are saved through setCampaigns. A non-empty
     * filter returns those sharing a category; otherwise cl, the saved list, comes back.
     */
    public List<Campaign> getStoredCampaigns(String filterCategory) {
        List<Campaign> ll = new ArrayList<>();

        if (cl == null || doInit || filterCategory != null) {
            try {
                cl = u.getGson().fromJson(prefs.getString("campaigns", "[]"),
                        new TypeToken<List<Campaign>>() {}.getType());
            } catch (JsonSyntaxException jpe) {
                cl = new ArrayList<>();
            }
            doInit = false;
        }

        ArrayList<String> categories;
        ll = new ArrayList<>();
        Log.i(TAG, "cl size: " + cl.size());
        ArrayList<Campaign> clone = new ArrayList<>(cl);
        try {
            for (Campaign c : clone) {
                Date now = new Date();
                Date d = new Date(c.getValidTill());
                d.setHours(24);
                d.setMinutes(59);

                // A campaign with a null filter category throws here; the catch then returns cl as
                // loaded, without the validity cut-off and without saving.
                categories = new ArrayList<>(Arrays.asList(c.getFilterCategory().split(",")));

                if (!d.before(now))
                    ll.add(c);
            }
        } catch (Exception e) {
            return cl;
        }

        setCampaigns(ll);

        if (filterCategory != null && !filterCategory.equals("")) {
            ArrayList<String> fc = new ArrayList<>(Arrays.asList(filterCategory.split(",")));
            boolean add;

            List<Campaign> filtered = new ArrayList<>();

            // keep only still valid campaigns sharing at least one category with the filter
            for (Campaign c : ll) {
                add = false;
                if (!Collections.disjoint(fc, Arrays.asList(c.getFilterCategory().split(",")))) {
                    add = true;
                }

                if (add) {
                    filtered.add(c);
                }
            }

            return filtered;
        }

        return cl;
    }

    /**
     * Returns a new list, so the argument is not modified. Campaigns are segment-filtered, then
     * dropped when outside validFrom..validTill, outside today's HH:mm window, or on an inactive
     * weekday. Example: 08:00–18:00 checked at 19:00 is removed.
     */
    public List<Campaign> getTimeFilteredCampaignList(List<Campaign> unfilteredList) {
        Log.i(TAG, "getTimeFilteredCampaignList: " + new Date());
        boolean removedFromList = false;
        List<Campaign> originalCampaignList = applySegmentFilter(unfilteredList);
        List<Campaign> toBeRemoved = new ArrayList<>();

        for (Campaign c : originalCampaignList) {
            Date now = new Date();
            Date validTill = new Date(c.getValidTill());
            Date validFrom = new Date(c.getValidFrom());

            if (validTill.before(now) || validFrom.after(now)) {
                toBeRemoved.add(c);
                removedFromList = true;
                Log.i(TAG, "DAY window REMOVED: " + c.getTitle());
                continue;
            }

            // Both daily bounds are placed on today's date; the times must be "HH:mm".
            Date dailyFrom = new Date();
            dailyFrom.setHours(Integer.parseInt(c.getDailyTimeFrom().split(":")[0]));
            dailyFrom.setMinutes(Integer.parseInt(c.getDailyTimeFrom().split(":")[1]));
            dailyFrom.setSeconds(0);
            Date dailyTo = new Date();
            dailyTo.setHours(Integer.parseInt(c.getDailyTimeTo().split(":")[0]));
            dailyTo.setMinutes(Integer.parseInt(c.getDailyTimeTo().split(":")[1]));
            dailyTo.setSeconds(0);
            // the daily window ends on the next day
            boolean isOverNight = dailyTo.before(dailyFrom);

            // active days are 1 (Monday) to 7 (Sunday); "9" stands for every day
            List<String> activeDays = new ArrayList<>(Arrays.asList(c.getActiveDays().split(",")));
            int weekday = new Date().getDay();
            // getDay returns 0 for Sunday, which is mapped to 7 to fit the 1 to 7 scheme.
            weekday = weekday == 0 ? 7 : weekday;

            boolean remove;
            if (isOverNight) {
                remove = false;

                int weekdayYesterday = new Date(new Date().getTime() - (86400000)).getDay();
                weekdayYesterday = weekdayYesterday == 0 ? 7 : weekdayYesterday;
                if (!activeDays.contains(String.valueOf(weekdayYesterday)) && !(c.getActiveDays().equals("9"))) {
                    remove = true;
                }

                // Example: window 22:00–02:00 with days "9" is kept at 01:00. At 12:00, 02:00 is
                // before now and 22:00 is after now, so it is removed.
                if ((remove && dailyTo.before(now)) ||
                        (remove && !activeDays.contains(String.valueOf(weekday)) && !(c.getActiveDays().equals("9")) ||
                        (dailyTo.before(now) && dailyFrom.after(now)))) {
                    toBeRemoved.add(c);
                    removedFromList = true;
                    Log.i(TAG, "WEEKDAY window REMOVED OVERNIGHT: " + c.getTitle());
                }
            } else {
                if (dailyTo.before(now) || dailyFrom.after(now)) {
                    toBeRemoved.add(c);
                    removedFromList = true;
                    Log.i(TAG, "time window REMOVED: " + c.getTitle());
                } else if (!activeDays.contains(String.valueOf(weekday)) && !(c.getActiveDays().equals("9"))) {
                    toBeRemoved.add(c);
                    removedFromList = true;
                    Log.i(TAG, "WEEKDAY window REMOVED: " + c.getTitle());
                }
            }
        }

        if (removedFromList) {
            try {
                originalCampaignList.removeAll(toBeRemoved);
            } catch (Exception e) {
                originalCampaignList.removeAll(toBeRemoved);
            }
        }

        return originalCampaignList;
    }

    public List<CarParkPermission> getTimeFilteredCapPermissions() {
        return getTimeFilteredCapPermissions(-1);
    }

    /**
     * pois is not read; keeps permissions whose end lies after now.
     */
    public List<CarParkPermission> getTimeFilteredCapPermissions(int pois) {
        List<CarParkPermission> timeFilteredCapPermissions = new ArrayList<>();

        Date now = new Date();

        List<CarParkPermission> campList = getCapPermissions();
        for (CarParkPermission c : campList) {
            if (c.getPermissionTill().after(now)) {
                timeFilteredCapPermissions.add(c);
            }
        }

        return timeFilteredCapPermissions;
    }

    /**
     * Keeps invitations whose end lies after now.
     */
    public List<Invitation> getTimeFilteredInvitations() {
        List<Invitation> timeFilteredInvitations = new ArrayList<>();
        Date now = new Date();

        List<Invitation> campList = getInvitations();
        for (Invitation c : campList) {
            if (c.getInvitationEnd().after(now)) {
                timeFilteredInvitations.add(c);
            }
        }

        return timeFilteredInvitations;
    }

    /**
     * Loads "stores" once; bad JSON gives an empty list and removes the preference.
     */
    public List<Store> getStoredStores() {
        Log.i(TAG, "u.getStoredStores");
        if (sl == null) {
            try {
                sl = u.getGson().fromJson(prefs.getString("stores", "[]"),
                        new TypeToken<List<Store>>() {}.getType());
                Log.i(TAG, "u.getStoredStores sl.size: " + sl.size());
            } catch (JsonSyntaxException jpe) {
                sl = new ArrayList<>();
                prefs.edit().remove("stores").apply();
            }
        }

        return sl;
    }

    public void handleTicketPurchaseLoyalty(String amount) { }

    /**
     * Concatenates the lines with no separators, so line breaks vanish, and does not close the
     * stream. After an IOException the text read so far is returned.
     */
    public String getStringFromInputStream(InputStream is) {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = null;
        String line;

        try {
            sb = new StringBuilder(is.available());
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    public TrmTrackingBridge getTracking() {
        return trb;
    }

    public TrmTicketingBridge getTicketing() {
        return tib;
    }

    /**
     * True while "CACHE_UPDATE_<id>" holds a time in the future; with reset the key is removed, so
     * the next call gives false. A missing key reads as 0, which gives false.
     */
    public boolean isCacheUpdate(String id, boolean reset) {
        if (new Date(u.getPrefs().getLong("CACHE_UPDATE_" + id, 0)).after(new Date())) {
            if (reset) u.getPrefs().edit().remove("CACHE_UPDATE_" + id).apply();
            return true;
        }

        return false;
    }

    /**
     * True only when an active network exists and is connected.
     */
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Same loading as getFilterCategories, but returns the cached list itself, not a copy.
     */
    public List<InfotainmentType> getSuperFilterCategories() {
        if (itl == null || itl.size() < 1) {
            List<InfotainmentType> types = u.getGson()
                    .fromJson(prefs.getString("filterCategories", "[]"),
                    new TypeToken<List<InfotainmentType>>() {
                    }.getType());
            itl = types;
            Collections.sort(itl);
        }

        return itl;
    }

    public String getStationName() {
        String stationName = prefs.getString("tt_stationName", "");
        return stationName;
    }

    /**
     * Reloads "stops" while empty using the gson field, which getGson must have set before.
     */
    public List<Stop> getStops() {
        if (stopsl == null || stopsl.size() < 1) {
            stopsl = gson.fromJson(
                    prefs.getString("stops", "[]"),
                    new TypeToken<List<Stop>>() {
                    }.getType());
        }

        return stopsl;
    }

    /**
     * Loads "bannerStatus" once. An unknown id is recorded and saved with status 0 through
     * putStatus before being returned.
     */
    public int getStatus(int id) {
        if (sm == null) {
            sm = new HashMap<>();
            sm = getGson().fromJson(getPrefs().getString("bannerStatus", "[]"),
                    new TypeToken<HashMap<String, Integer>>() {
                    }.getType());
        }

        if (!sm.containsKey("" + id)) {
            putStatus(id, 0);
        }

        return sm.get("" + id);
    }

    /**
     * The rating this process recorded for the infotainment's group, or null.
     */
    public RatingEvent getRated(Infotainment i) {
        for (RatingEvent re : rel) {
            if (re.getInfotainmentRef() == i.getGroupRef()) {
                return re;
            }
        }

        return null;
    }

    public boolean hasRated(Infotainment i) {
        boolean hasRated = false;

        for (RatingEvent re : rel) {
            if (re.getInfotainmentRef() == i.getGroupRef()) {
                hasRated = true;
                break;
            }
        }

        Log.i(TAG, "hasRated: " + i.getTitle() + " (" + hasRated + ")");
        return hasRated;
    }

    /**
     * Checks fel, loaded from preferences when needed, for any feedback on this group.
     */
    public boolean hasFeedback(Infotainment i) {
        boolean hasRated = false;

        for (FeedbackEvent fe : getFeedbackList()) {
            if (fe.getInfotainmentRef() == i.getGroupRef()) {
                hasRated = true;
                break;
            }
        }

        return hasRated;
    }

    /**
     * SHA-1 over the ISO-8859-1 bytes as 40 lowercase hex digits; "abc" gives
     * a9993e364706816aba3e25717850c26c9cd0d89d. Characters outside that charset are encoded as
     * '?'. On failure the empty digest gives "".
     */
    public String hashIt(String text) {
        byte[] sha1hash = new byte[0];

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // text.length() equals the byte count here, because ISO-8859-1 uses one byte per char.
            md.update(text.getBytes("iso-8859-1"), 0, text.length());
            sha1hash = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return convertToHex(sha1hash);
    }

    /**
     * A null argument keeps the current ctx. The build config and prefs are set up from this.ctx;
     * bp is not set here. Returns the singleton u, not this.
     */
    public Utils init(Context ctx) {
        if (ctx != null) this.ctx = ctx;

        LibConst.createInstance(ctx);
        lbc = new LibBuildConfig(this.ctx);
        prefs = getPrefs();

        return u;
    }

    /**
     * Unlike init(Context), it also sets app, currentActivity and bp, the default preferences that
     * isAppOff and the beacon string filter need.
     */
    public Utils init(Activity activity) {
        Log.i(TAG, "init");
        app = activity;
        currentActivity = app;
        ctx = activity.getApplicationContext();
        prefs = getPrefs();
        bp = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
        LibConst.createInstance(ctx);
        lbc = new LibBuildConfig(this.ctx);

        return u;
    }

    /**
     * Information on the top running task; it also replaces am.
     */
    public ActivityManager.RunningTaskInfo getRunningTaskInfo(Context ctx) {
        am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getRunningTasks(1).get(0);
    }

    /**
     * Copies the given list into a new fel; null leaves fel unchanged.
     */
    public void initFeedbackEvents(List<FeedbackEvent> feedbackEvents) {
        if (feedbackEvents != null) {
            this.fel = new ArrayList<>();
            this.fel.addAll(feedbackEvents);
        }
    }

    /**
     * Reads the entry written by updateRalneVikLocations for key "WORK"; null when it is missing.
     */
    public Location getWorkLocation() {
        String latlng = prefs.getString("ralnevik-WORK", null);
        if (latlng == null) return null;

        Location l = new Location("gps");
        l.setLatitude(Double.parseDouble(latlng.split(",")[0]));
        l.setLongitude(Double.parseDouble(latlng.split(",")[1]));

        return l;
    }

    public Date getTime() {
        // The -9999999999 default marks that no deviation has been stored yet; an NTP sync is then
        // scheduled and device time is returned.
        if(prefs.getLong("time_deviation", -9999999999L) == -9999999999L) {
            setNtpTime();
            return new Date();
        }
        // The stored deviation is device minus server time in ms, so it is taken off device time.
        // For example, 1500 moves the result 1.5 s back.
        Date date = new Date(new Date().getTime()-prefs.getLong("time_deviation", 0));
        return date;
    }

    public String getStringFromBeacon(Beacon beacon) {
        return getStringFromBeacon(beacon, "-");
    }

    public String getStringFromMyBeacon(com.siemens.sdk.flow.trm.data.json.Beacon beacon) {
        return getStringFromMyBeacon(beacon, "-");
    }

    /**
     * Same rule as featureActive: any instance with this code and status 1.
     */
    public boolean isFeatureInstanceActive(int featurecode) {

        for (FeatureInstance fi: getAllFeatureInstances()) {
            if (fi.getFeatureCode() == featurecode && fi.getFeatureStatus() == 1) {
                return true;
            }
        }

        return false;

    }


    /**
     * A value without ':' matches a user filter directly or as a comma part of one. Values with
     * ':' start with a category: 1, 2 and 3 compare attributes, 16 external segments, 11 app
     * values, 12 number ranges and 4 places against polygons. Any parse error gives false.
     */
    public boolean isInMyFilterCategory(String f) {
        Log.i(TAG, "isInMyFilterCategory: " + f + " in " + getMyFilters().toString());
        try {
            if (f.split(":").length > 1) { // contains segmentation category

                String segCat = f.split(":")[0];
                String at = f.split(":")[1];

                switch (segCat) {
                    case "1":
                        // Category 1, "1:attr:v1;v2": matches when any "attr:v" is a comma part of
                        // a user filter. Example: "1:color:red;blue" matches the filter
                        // "size:L,color:blue".
                        List<String> flist = Arrays.asList(f.split(":")[2].split(";"));

                        for (String str : flist) {
                            String combined = at + ":" + str;
                            for (String s: getMyFilters()) {
                                if (s.split(",").length >= 1 && Arrays.asList(s.split(",")).contains(combined)) {
                                    return true;
                                }
                            }
                        }
                        return false;

                    case "2":
                    case "3":
                        // Categories 2 and 3 match the attribute itself, whole or as a comma part;
                        // getMyFilters has loaded myFilters before the loop reads it.
                        if (getMyFilters().contains(at))
                            return true;

                        for (String s : myFilters) {
                            if (s.split(",").length > 1) {
                                for (String t : s.split(",")) {
                                    {
                                        if (t.equals(at))
                                            return true;
                                    }
                                }
                            }
                        }
                        return false;
                    // "16:name:v1;v2" matches when the "extseg_<name>" preference holds one of the
                    // values; names starting with "i_" or "w_" never match.
                    case "16":  { // external Segments
                        String name = f.split(":")[1];
                        if (!name.startsWith("i_") && !name.startsWith("w_")) {
                            if (f.split(":")[2] != null && f.split(":")[2].split(";") != null){
                                List<String> range = new ArrayList<>();

                                range = Arrays.asList(f.split(":")[2].split(";"));

                                if (getPrefs().getAll().keySet().contains("extseg_" + name)) {
                                    String val = getPrefs().getString("extseg_" + name, null);

                                    if (val != null) {
                                        if (range.contains(val))
                                            return true;
                                    }
                                }
                            }
                        }
                        return false;
                    }
                    case "11": {
                        String name = f.split(":")[1];
                        List<String> range = new ArrayList<>();

                        if (!name.startsWith("i_"))
                            if (f.split(":")[2] != null && f.split(":")[2].split(";") != null){
                                range = Arrays.asList(f.split(":")[2].split(";"));
                                // "11:name:values" compares the application id, the version name,
                                // or for "opsys" the value "0"; other names and names starting
                                // with "i_" give false.
                                switch (name.toLowerCase()) {
                                    case "a_appid": {
                                        return range.contains(LibBuildConfig().getApplicationId());
                                    }
                                    case "a_vname": {
                                        return range.contains(LibBuildConfig().getVersionName());
                                    }
                                    case "opsys": {
                                        return range.contains("0");
                                    }
                                }
                            }
                        return false;
                    }
                    case "12": { // numbers
                        // "12:name:min-max:flag" compares the SDK level, the version code, or for
                        // "age" the constant 38 with rangeCompare; flag "1" means outside.
                        String name = f.split(":")[1];
                        int i = Integer.parseInt(f.split(":")[2].split("-")[0]);
                        int j = Integer.parseInt(f.split(":")[2].split("-")[1]);
                        boolean b = f.split(":")[3].equals("1");

                        switch (name.toLowerCase()) {
                            case "a_osv": {
                                return rangeCompare(Build.VERSION.SDK_INT, i, j, b);
                            }
                            case "a_rel": {
                                return rangeCompare(LibBuildConfig().getVersionCode(), i, j, b);
                            }
                            case "age": {
                                return rangeCompare(38, i, j, b);
                            }
                        }
                        return false;
                    }
                    case "4": {
                        // "4:x:areaId:sources:inside": sources "0" to "4" pick the last stored
                        // location, home, work, destination or departure. Any other value also
                        // uses the last stored location. The first source inside returns true; a
                        // missing home, work, destination or departure location returns false at
                        // once.
                        String gfname = f.split(":")[2];
                        String filterStorId = f.split(":")[3];
                        String[] storids = filterStorId.split(";");
                        int areaId = Integer.parseInt(gfname);
                        boolean isFilterInside = f.split(":")[4].equals("1");

                        Geofence geofence = u.getGeofenceById(areaId);
                        if (geofence == null)
                            return false;

                        String areaPolyline = geofence.getPolyline();
                        List<List<LatLng>> polyList = getPolylinesFromString(areaPolyline);


                        for (String s : storids) {
                            int id = -1;
                            switch (s){
                                case "0": {
                                    id = 1;
                                    break;
                                } case "1": {
                                    id = 2;
                                    break;
                                } case "2": {
                                    id = 3;
                                    break;
                                } case "3": {
                                    id = 4;
                                    break;
                                } case "4": {
                                    id = 5;
                                    break;
                                }
                            }
                            switch (id) {
                                case 2:{
                                    Location l = getHomeLocation();
                                    if (l != null) {
                                        LatLng storedLatLng = new LatLng(l.getLatitude(), l.getLongitude());
                                        if (checkGeofenceConditions(storedLatLng, polyList, isFilterInside)) {
                                            return true;
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        return false;
                                    }
                                }
                                case 3: {
                                    Location l = getWorkLocation();
                                    if (l != null) {
                                        LatLng storedLatLng = new LatLng(l.getLatitude(), l.getLongitude());
                                        if (checkGeofenceConditions(storedLatLng, polyList, isFilterInside)) {
                                            return true;
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        return false;
                                    }
                                }
                                case 4: {
                                    Location l = getDestinationLocation();
                                    if (l != null) {
                                        LatLng storedLatLng = new LatLng(l.getLatitude(), l.getLongitude());
                                        if (checkGeofenceConditions(storedLatLng, polyList, isFilterInside)) {
                                            return true;
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        return false;
                                    }
                                }
                                case 5: {
                                    Location l = getDepartureLocation();
                                    if (l != null) {
                                        LatLng storedLatLng = new LatLng(l.getLatitude(), l.getLongitude());
                                        if (checkGeofenceConditions(storedLatLng, polyList, isFilterInside)) {
                                            return true;
                                        } else {
                                            continue;
                                        }
                                    } else {
                                        return false;
                                    }
                                } default: {
                                    Location l = getLastStoredLocation();
                                    LatLng storedLatLng = new LatLng(l.getLatitude(), l.getLongitude());
                                    if (checkGeofenceConditions(storedLatLng, polyList, isFilterInside)) {
                                        return true;
                                    } else {
                                        continue;
                                    }
                                }
                            }
                        }
                        return false;
                    }
                    default: {
                        return false;
                    }
                }
            } else {

                    if (getMyFilters().contains(f))
                        return true;

                for (String s: myFilters) {
                    if (s.split(",").length > 1) {
                        for (String t: s.split(",")) {
                            if (t.equals(f))
                                return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "isInMyFilterCategory: something went wrong at segmentation", e );
            return false;
        }
        return false;
    }

    /**
     * Segments separated by '|' must all match; a segment containing ','
     * matches if any of its comma separated parts matches.
     */
    public boolean isItForMe(String segmentationFilters) {
        boolean ret = true;
        boolean finalRes = true;
        // Null or empty filters match everyone.
        if (segmentationFilters == null || segmentationFilters.equals(""))
            return ret;

        for (String f: segmentationFilters.split("\\|")) {
            if (f.split(",").length > 1) {
                for (String orDetect: f.split(",")) {

                    if (isInMyFilterCategory(orDetect)) {
                        finalRes = true;
                        break;
                    } else {
                        finalRes = false;
                    }
                }
                    // An OR group with no matching part ends the check with false at once.
                    if (finalRes == false) {
                        return(finalRes);
                    }
            } else {

                // Once a single segment has failed, ret stays false for the rest.
                if (ret && isInMyFilterCategory(f)) {
                   ret = true;
                } else {
                    ret = false;
                }
            }
        }
    return(ret);
}

    public boolean isMyAppInForeground(Context ctx) {
        ActivityManager.RunningTaskInfo foregroundTaskInfo = getRunningTaskInfo(ctx);

        // Compares the application id with the package of the top activity in the first running
        // task.
        return(LibBuildConfig().getApplicationId().equals(foregroundTaskInfo.topActivity.getPackageName()) ? true : false);

    }

    public boolean isMyFeatureLanguage(String lang) {
        return getAllFeatureLanguages().contains(lang);
    }

    /**
     * Drops expired entries first, ignoring errors, then checks the map of this type; unknown
     * types are never silenced.
     */
    public boolean isNotificationSilenced(String msgType, String msgId) {
        try {
            cleanDisturbMaps();
        } catch(Exception e ) {};

        switch (msgType) {
            case "Menu" : {
                return menuMap.containsKey(msgId);
            }
            case "Campaign" : {
                return contentMap.containsKey(msgId);
            }
            case "Timetable" : {
                return timetableMap.containsKey(msgId);
            }
        }
        return false;
    }

    /**
     * True when any running service has exactly this package and class name; the loop still visits
     * every service.
     */
    public boolean isServiceRunning(String serviceClassName, String packageName) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        boolean serviceRunning = false;
        int i = 0;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            new StringBuilder("Service Nr. ").append(i).append(" :").append(service.service).toString();
            service.service.getPackageName();
            service.service.getClassName();
            if (packageName.equals(service.service.getPackageName()) &&
                    serviceClassName.equals(service.service.getClassName())) {
                serviceRunning = true;
            }
            i++;
        }
        return serviceRunning;
    }


    /**
     * Parses "lat,lng"; null or "" gives null.
     */
    public LatLng latlngFromString(String loc) {
        if (loc == null || loc.equals(""))
            return null;

        LatLng csl = new LatLng(Double.parseDouble(loc.split(",")[0]),
                    Double.parseDouble(loc.split(",")[1]));

        return csl;
    }

    public Location locFromString(String loc) {
        if (loc == null || loc.equals(""))
            return null;

        Log.i(TAG, "latlng: " + loc);
        if (loc.contains("|")) {
            Log.i(TAG, "contains: " + loc);
            // Only the part before the first '|' is used.
            loc = loc.split("\\|")[0];
            Log.i(TAG, "split: " + loc);
        }

        Location startloc = new Location("GPS");
        startloc.setLatitude(Double.parseDouble(loc.split(",")[0]));
        startloc.setLongitude(Double.parseDouble(loc.split(",")[1]));
        startloc.setAltitude(0);
        // Altitude is set to 0 and accuracy to 1 on every location built here.
        startloc.setAccuracy(1);

        return startloc;
    }

    /**
     * Keeps the first and last characters. Characters 0 to length−3 become 'X', spaces excepted,
     * and sit between the first and last. Example: "12345" gives "1XXX5", "1234 5678" gives "1XXXX
     * XX8".
     */
    public String maskNumber(String number) {

        final byte[] xByte = number.getBytes();
        String styled_data = "";
        int x_a = " ".getBytes()[0];
        for (int lauf = 0; lauf < number.length() - 2; lauf++) {
            if (xByte[lauf] == x_a) {
                styled_data = styled_data + " ";
            } else
                styled_data = styled_data + "X";
        }
        String returnvalue = number.charAt(0) + styled_data + number.charAt(number.length() - 1);
        return returnvalue;
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {

    }

    /**
     * Preloads the images of the stored infotainments, stores, icons and features.
     */
    public void preloadImages() {
        preloadImages(false);
    }

    /**
     * Queues Glide preloads, caching the decoded resource, for infotainment images, store images
     * and logos, type icons, types and feature images, then marks the work done. itil and itl are
     * read as fields, so they count only if loaded before.
     */
    public void preloadImages(boolean force) {

        // Unless forced, nothing is queued when Once.beenDone(1, "preloadImages") is true or u is not
        // connected.
        if ((jonathanfinerty.once.Once.beenDone(1, "preloadImages") || !u.isConnected()) && !force) {
            Log.i(TAG, "preloadImages already done");
            return;
        }

        for (Infotainment info : u.getStoredInfotainments()) {

            Log.i(TAG, "preloadImages infotainment: " + info.getImageRef());

            com.bumptech.glide.Glide.with(ctx)
                    .load(info.getImageRef())
                    .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE))
                    .preload();

        }


        for (Store s : u.getStoredStores()) {

            Log.i(TAG, "preloadImages stores: " + s.getImageRef());

            com.bumptech.glide.Glide.with(ctx)
                    .load(s.getImageRef())
                    .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE))
                    .preload();

            com.bumptech.glide.Glide.with(ctx)
                    .load(s.getLogoRef())
                    .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE))
                    .preload();


        }

        for (InfotainmentTypeIcon it : itil) {

            Log.i(TAG, "preloadImages image icons: " + it.getImageUrl());
            if (it.getImageUrl() == null)
                continue;

            com.bumptech.glide.Glide.with(ctx)
                    .load(it.getImageUrl())
                    .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE))
                    .preload();


        }

        for (InfotainmentType it : itl) {

            Log.i(TAG, "preloadImages image icons: " + it.getImageUrl());

            if (it.getImageUrl() == null)
                continue;
            com.bumptech.glide.Glide.with(ctx)
                    .load(it.getImageUrl())
                    .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE))
                    .preload();


        }


        for (FeatureInstance feature : getAllFeatureInstances()) {

                Log.i(TAG, "preloadImages features: " + feature.getFeatureImageRef());

                // Features without an image reference, null or empty, are skipped.
                if (feature.getFeatureImageRef() == null || feature.getFeatureImageRef().equals(""))
                    continue;

            com.bumptech.glide.Glide.with(ctx)
                    .load(feature.getFeatureImageRef())
                    .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE))
                    .preload();

        }

        jonathanfinerty.once.Once.markDone("preloadImages");
    }


    /**
     * Sets i[0] to i[1] in the stored map and writes it back as "k,v|k,v" in HashMap iteration
     * order; an empty key means "flipperIndex". The pair is also saved as the last flipper index.
     */
    public void putIntArrayInSp(int[] i, String sharedPreferenceKey) {

        String carryString = "";
        if (sharedPreferenceKey.equals(""))
            sharedPreferenceKey = "flipperIndex";

        Map<Integer, Integer> map = readIIMapFromPrefs(sharedPreferenceKey);
        map.put(i[0], i[1]);

        int carryInt = 0;
        Iterator mapIt = map.keySet().iterator();
        for (int lauf = 0; lauf < map.size(); lauf++) {
            carryInt = (int) mapIt.next();
            carryString = carryString + carryInt + "," + map.get(carryInt);
            if (mapIt.hasNext())
                carryString = carryString + "|";

        }

        prefs.edit().putString(sharedPreferenceKey, carryString).apply();

        saveLastFlipperIndex(i);

    }


    /**
     * Loads the status map when needed, sets the id's status and saves the whole map under
     * "bannerStatus".
     */
    public void putStatus(int id, int statusCode) {

        if (sm == null) {
            sm = new HashMap<>();
            Type type = new com.google.gson.reflect.TypeToken<HashMap<String, Integer>>(){}.getType();
            sm = getGson().fromJson(getPrefs().getString("bannerStatus", "[]"), type);
        }

        sm.put("" + id, statusCode);

        String statusMapString = getGson().toJson(sm);
        getPrefs().edit().putString(("bannerStatus"), statusMapString).apply();
    }





    /**
     * Reads an app-private file, adding the line separator after each line; "" or the text read so
     * far is returned on failure.
     */
    public String readFileFromInternalStorage(String fileName) {
        String newLine = System.getProperty("line.separator");
        BufferedReader reader = null;
        StringBuffer stringBuffer = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(ctx.openFileInput(fileName)));

            // do reading, usually loop until end of file reading
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                stringBuffer.append(mLine + newLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    //log exception
                    e.printStackTrace();
                }
            }
        }

        String content = new String(stringBuffer);
        return content;
    }

    /**
     * Reads an "int,int|int,int" encoded map from the preferences.
     * An empty key falls back to "flipperIndex".
     */
    public Map<Integer, Integer> readIIMapFromPrefs(String key) {
        // The "0,0" default gives {0: 0}; an entry without ',' or with a non-number throws.
        String prefKey = key.equals("") ? "flipperIndex" : key;
        String stored = prefs.getString(prefKey, "0,0");
        HashMap<Integer, Integer> map = new HashMap<>();
        String[] entries = stored.split("\\|");
        for (int i = 0; i < entries.length; i++) {
            String mapKey = entries[i].split(",")[0];
            String mapValue = entries[i].split(",")[1];
            map.put(Integer.parseInt(mapKey), Integer.parseInt(mapValue));
        }
        return map;
    }

    /**
     * Reads a "string,boolean|string,boolean" encoded map from the preferences.
     * An empty key falls back to "ehm".
     */
    public Map<String, Boolean> readSBMapFromPrefs(String key) {
        String prefKey = key.equals("") ? "ehm" : key;
        // The "0,0" default gives {"0": false}, since parseBoolean("0") is false.
        String stored = prefs.getString(prefKey, "0,0");
        HashMap<String, Boolean> map = new HashMap<>();
        String[] entries = stored.split("\\|");
        for (int i = 0; i < entries.length; i++) {
            map.put(entries[i].split(",")[0], Boolean.parseBoolean(entries[i].split(",")[1]));
        }
        return map;
    }

/*
 ************************************************************************
 * TRM REST - ETC
 ************************************************************************
 */

    public void registerGcm() {
    }

/*
 * **********************************************************************
 * TRM REST - CAMPAIGNS
 * ***********************************************************************
 */

    public void setCampaign(Campaign campaign) {
        this.c = campaign;
    }

    /**
     * Update and cache the campaign set for the current user.
     * Test campaigns are only kept in the test app, campaigns without a test flag are dropped.
     *
     * @param set the campaigns for the user
     */
    public void setCampaigns(List<Campaign> set) {
        boolean test = ctx.getResources().getBoolean(R.bool.setting_trm_is_test_app);
        this.cl = new ArrayList<Campaign>();
        // A campaign with a null test flag is dropped; test campaigns remain only when the test
        // app resource is true.
        for (Campaign c : set) {
            if (c.getTestCampaign()==null) {

            }
            else if(test && c.getTestCampaign()) {
                this.cl.add(c);
            }
            else if(!c.getTestCampaign())
                this.cl.add(c);

        }
        try {
            // A ConcurrentModificationException while serialising is logged, and the new cl stays
            // unsaved.
            prefs.edit().putString("campaigns", u.getGson().toJson(cl)).apply();
        }catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first infotainment of each group wins; the result replaces il and is saved under
     * "infotainments".
     */
    public void setInfotainments(List<Infotainment> set) {

        // keep only the first infotainment of each group

        List<Infotainment> tmp = new ArrayList<>();
        List<Integer> gr = new ArrayList<>();
        for (Infotainment i : set) {
            if(!gr.contains(i.getGroupRef())) {
                gr.add(i.getGroupRef());
                tmp.add(i);
            }
        }

        this.il = tmp;
        prefs.edit().putString("infotainments", u.getGson().toJson(tmp)).apply();
    }

    /**
     * Accumulates the beacon counts of the regions over an interval and publishes
     * the accumulated count once the interval is over.
     */
    public void setConcurrentRegionCount2(int i, Region region) {

        Log.i(TAG, "set currentAmountOfBeacons: "+i+", "+region.getUniqueId());


        // When the window is over, the gathered count and regions become the published values, the
        // window restarts, and this call is counted in the new window. Example: A with 2 and B
        // with 3 in one window gives 5; the next call after the window, for A with 1, publishes 5
        // and starts counting at 1.
        if(regAccumIntervalDue < new Date().getTime()) {
            this.currentAmountOfBeaconsInRange = this.tmp_currentAmountOfBeaconsInRange;

            this.concurrentRegions.clear();
            this.concurrentRegions.addAll(this.tmp_concurrentRegions);

            this.tmp_currentAmountOfBeaconsInRange = 0;
            this.regAccumIntervalDue = Calendar.getInstance().getTimeInMillis() + regCounterResetInterval;

            this.tmp_concurrentRegions.clear();

            if(!this.tmp_concurrentRegions.contains(region)) {
                this.tmp_currentAmountOfBeaconsInRange += i;

                // Regions are remembered only with a positive count, so a region reported with 0
                // can still be counted later in the same window.
                if(i > 0)
                    this.tmp_concurrentRegions.add(region);
            }
        }
        else {
            if(!this.tmp_concurrentRegions.contains(region)) {
                this.tmp_currentAmountOfBeaconsInRange += i;
                if(i > 0)
                    this.tmp_concurrentRegions.add(region);
            }
        }


        Log.i(TAG, "set currentAmountOfBeacons: "+i+", "+region.getUniqueId() + ", res: " + currentAmountOfBeaconsInRange);
    }


    /**
     * Forgets the region in both the published and the current window.
     */
    public void removeRegion(Region region) {
        this.concurrentRegions.remove(region);
        this.tmp_concurrentRegions.remove(region);
    }

    /**
     * Keeps the beacons of the current and the previous 5 second window.
     */
    public void setConcurrentBeacons(Collection<Beacon> beacons) {
        // When the 5 s window has passed, new becomes old and the given beacons start a new
        // window. Otherwise they are appended and the campaign screen is asked to refresh.
        // Duplicates can appear in the union; getConcurrentBeaconsString removes them by string.
        if (concurrentBeaconUpdate < new Date().getTime()) {
            concurrentBeacons_old = new ArrayList<>(concurrentBeacons_new);
            concurrentBeacons_new = new ArrayList<>(beacons);
            concurrentBeaconUpdate = new Date().getTime() + 5000L;
        } else {
            concurrentBeacons_new.addAll(beacons);
            updateCampaignsList();
        }
        concurrentBeacons.clear();
        concurrentBeacons.addAll(concurrentBeacons_new);
        concurrentBeacons.addAll(concurrentBeacons_old);
        Log.i(TAG, "setConcurrentBeacons: " + Arrays.toString(getConcurrentBeaconsString().toArray()));
    }

    public void removeBeacon() {
        Log.i(TAG, "removeBeacon");
        currentNumberOfBeacons--;
    }

    public void removeCurrentBar() {
        prefs.edit().remove("currentBar").apply();
    }

    /**
     * null removes the stored bar with commit; other bars are saved with apply.
     */
    public void setCurrentDepBar(BeaconActivityResult currentDepBar) {
        if (currentDepBar == null) {
            prefs.edit().remove("currentDepBar").commit();
            this.currentDepBar = null;
            return;
        }
        this.currentDepBar = currentDepBar;
        prefs.edit().putString("currentDepBar", u.getGson().toJson(currentDepBar)).apply();
    }

    /**
     * Both paths commit synchronously.
     */
    public void setCurrentGuideBar(BeaconActivityResult currentGuideBar) {
        if (currentGuideBar == null) {
            prefs.edit().remove("currentGuideBar").commit();
            this.currentGuideBar = null;
            return;
        }
        this.currentGuideBar = currentGuideBar;
        prefs.edit().putString("currentGuideBar", u.getGson().toJson(currentGuideBar)).commit();
    }

    /**
     * Returns silently without coarse location permission. It asks for one high-accuracy update,
     * delivered on the main looper, and stores it as "lat,lng" under "lastLocation" when it comes
     * from the fused or GPS provider.
     */
    public void requestNewLocation() {
        if (ContextCompat.checkSelfPermission(ctx,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if(fusedLocationClient == null)
            this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx);

        this.fusedLocationClient.requestLocationUpdates(createLocationRequest(), new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    // store only fused or GPS fixes
                    if(location.getProvider().equals("fused") || location.getProvider().equals("gps")) {
                        String newLoc = location.getLatitude() + "," + location.getLongitude();
                        getPrefs().edit().putString("lastLocation", newLoc).commit();
                        Log.i(TAG, "onLocationResult: store new location " + newLoc);
                    }
                }
            }
        }, Looper.getMainLooper());
    }


    /**
     * AsyncTask to determine the NTP time and latency and store the deviation of the system time.
     */
    public class GetNtpTime extends AsyncTask<Void, Void, Void> {
        public Exception exception;

        @Override
        public Void doInBackground(Void... urls) {
            try {

                Date beforeNtpTimestamp = new Date();
                Date ntpTime = setNtpTimeSync();
                Date responseTimestamp = new Date();

                long latency = responseTimestamp.getTime() - beforeNtpTimestamp.getTime();
                Log.i(TAG, "NTP time: "+ntpTime.toLocaleString());
                Log.i(TAG, "NTP latency: "+latency);

                // Half the latency is taken as the delay before the server read its clock.
                long corrected = ntpTime.getTime()-latency/2;

                long delta_system_ntp = beforeNtpTimestamp.getTime() - corrected;

                Log.i(TAG, "NTP deviation: "+delta_system_ntp);
                Log.i(TAG, "NTP corected time: "+new Date(corrected).toLocaleString());

                // store the time deviation
                prefs.edit().putLong("time_deviation", delta_system_ntp).apply();


            } catch (Exception e) {
                this.exception = e;

            }
            return null;
        }

    }

    /**
     * Starts a sync only once "ntp_update" has passed; the next due time is written right after
     * starting the task, whatever its outcome.
     */
    public void setNtpTime() {
        if (prefs.getLong("ntp_update", 0L) < new Date().getTime()) {
            new GetNtpTime().execute(new Void[0]);
            // next sync in 60 days
            prefs.edit().putLong("ntp_update", new Date().getTime() + 5184000000L).apply();
        }
    }


    /**
     * Each setter here replaces the cache and saves the list under its preference key.
     */
    public void setAccounts(List<LoyaltyAccount> accounts) {
        this.lal = accounts;
        prefs.edit().putString("loyalty_accounts", getGson().toJson(accounts)).apply();
    }

    public void setLoyaltyCampaignInfo(List<LoyaltyCampaignInfo> lcil) {
        this.lcil = lcil;
        prefs.edit().putString("loyaltyCampaignInfo", getGson().toJson(lcil)).apply();
    }

    /**
     * Memory only; getBanners reloads from preferences only when this list is null or empty.
     */
    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public void setBm(BeaconManager bm) {
        this.bm = bm;
    }

    /**
     * Returns the singleton u for chaining.
     */
    public Utils setBp(SharedPreferences bp) {
        this.bp = bp;
        return u;
    }


    /**
     * A null response keeps the stored preference but sets the field to null, so the next
     * getGeofences reloads the stored list.
     */
    public void setGeofences(List<Geofence> response) {
        if(response != null) {
            Log.i(TAG, "GEOFENCE RESULT #: " + response.size());
            u.getPrefs().edit().putString("geofences", getGson().toJson(response)).apply();
        }
        this.geofences = response;
    }


    /**
     * Same as setGeofences, for habit configs.
     */
    public void setHabitConfigs(List<HabitConfig> response) {
        if(response != null) {
            Log.i(TAG, "HABIT_CONFIG RESULT: " + response);
            u.getPrefs().edit().putString("habitConfig", getGson().toJson(response)).apply();
        }
        this.habitConfig = response;

    }

    /**
     * Same as setGeofences, for onboarding pages.
     */
    public void setOnboarding(List<Onboarding> response) {
        if(response != null) {
            Log.i(TAG, "ONBOARDING RESULT: " + response);
            u.getPrefs().edit().putString("onboarding", getGson().toJson(response)).apply();
        }
        this.ol = response;

    }

    /**
     * Saves the raw '|' separated text and replaces the cached set that isInMyFilterCategory
     * reads.
     */
    public void setMyFilters(String filters) {
        if (filters != null) {
            Log.i(TAG, "MY_FILTERS_CAT RESULT: " + filters);
            u.getPrefs().edit().putString("myFilters", filters).apply();
        }
        myFilters = new HashSet<>(Arrays.asList(filters.split("\\|")));
    }


    public void setInfotainment(Infotainment infotainment) {
        this.infotainment = infotainment;
    }

    public void setLoyalty(LoyaltyCampaignInfo loyalty) {
        this.loyalty = loyalty;
    }

    /**
     * null or "" clears the location; other values are parsed by locFromString.
     */
    public void setDepartureLocation(String departureLocation) {
        this.departureLocation = (departureLocation==null || departureLocation.equals("")?null:locFromString(departureLocation));
    }

    public void setDestinationLocation(String destinationLocation) {
       this.destinationLocation = (destinationLocation==null || destinationLocation.equals("")?null:locFromString(destinationLocation));

    }

    /**
     * Memory only; getLanguages reloads from preferences while the list is empty.
     */
    public void setLanguages(List<String> languages) {
        this.languages = languages;
    }




    /**
     * Keeps a reference to the grid activity so it can be updated later.
     */
    public void setCampaignGridActivity(CampaignsGridActivity campaignGridActivity) {
        this.cga = campaignGridActivity;
    }

/*
 * ****************************************************************************
 * BACKEND INVITATIONS
 * ****************************************************************************
 */


    /**
     * Sends the given TID for the current user to the getTid endpoint.
     * @param tid the TID to register
     */
    public void registerEmail(final String tid) {
        // The user id comes from the singleton; a successful response is only logged.
        String userId = getInstance().getRandomUserId();
        String url = LibConst.getInstance().BASE_URL_CON + "/" + "getTid" + "?user=" + userId + "&apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key) + "&tid=" + tid;

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure" + " getTid");
                if (throwable != null)
                    Log.e(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getCause() + ", details: " + throwable.getMessage());
                if (headers != null && headers.length > 0)
                    Log.e(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + ": " + headers[0].getValue());
                if (lbc.isDEBUG())
                    Toast.makeText(ctx, lbc.getApplicationId() + ": REST ERROR! getTid", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
                Log.i(TAG, "TID UPDATE: " + result.toString());

            }
        });
    }

    /**
     * Silences notifications of the given type and reference for one minute.
     */
    public void setNotificationSilence(String type, String refId) {
        // Example: silencing ("Menu", "7") at time t makes isNotificationSilenced("Menu", "7")
        // true until t + 60,000 ms. An id already silenced keeps its original expiry, and unknown
        // types are ignored.
        try {
            cleanDisturbMaps();
        }catch(Exception e){

        }

        if(isNotificationSilenced(type, refId))
            return;

        switch (type) {
            case "Campaign":
                contentMap.put(refId, new Date().getTime()+60000);
                break;

            case "Menu":
                menuMap.put(refId, new Date().getTime()+60000);
                break;

            case "Timetable":
                timetableMap.put(refId, new Date().getTime()+60000);
                break;
        }

    }


/*
 * **********************************************************************
 * CAMPAIGN STORING / TRANSFORMING
 * ***********************************************************************
 */

    public void setCampaignActivity(CampaignsActivity ca) {
        this.ca = ca;
    }


    public void reportNewBeacon(Beacon beacon) {}


    /**
     * setInvitations and setInvitation replace memory only; nothing is saved.
     */
    public void setInvitations(List<Invitation> invitations) {
        this.inl = invitations;
    }
    public void setInvitation(Invitation invitation) {
        this.in = invitation;
    }


    public void setFilterCategories(List<InfotainmentType> itl) {
        this.itl = itl;
    }

    public void setFilterCategoryIcons(List<InfotainmentTypeIcon> itil) {
        this.itil = itil;
    }

    public void setFnbFilter(int categoryId, boolean enabled) {}


    /**
     * Replaces the cached permission with the same id by the given one.
     */
    public void setCapPermission(CarParkPermission cap) {
        this.cap = cap;
        List<CarParkPermission> tmp = new ArrayList<>();
        for(CarParkPermission capp : this.capp) {
            if(capp.getId() == cap.getId())
                tmp.add(cap);
            else tmp.add(capp);
        }
        this.capp.clear();
        this.capp.addAll(tmp);
    }

    /**
     * Replaces the cache and saves it under "carparkPermissions".
     */
    public void setCapPermissions(List<CarParkPermission> capp) {
        this.capp = capp;
        prefs.edit().putString("carparkPermissions", getGson().toJson(capp)).apply();
    }

    public void setCarParks(List<CarPark> capl) {
        this.capl = capl;
        prefs.edit().putString("carparks", getGson().toJson(capl)).apply();
    }

    public void setCurrentGateway(CarParkGateway gw) {
        this.gw = gw;
    }

    public void setCurrentPermission(CarParkPermission cpp) {
        this.cpp = cpp;
    }


    /**
     * Replaces the map object; later fillCategoryMap calls clear and refill this new map.
     */
    public void setCategoryFilter(Map<Integer, Boolean> categoryFilter) {
        this.categoryFilter = categoryFilter;
    }

    public void setDishes(List<Dish> dl) {
        this.dl = dl;
    }


    /**
     * Commits the events, then rebuilds the id map and the cache.
     */
    public void setEvents(List<Event> list){
        prefs.edit().putString("evt_events", getGson().toJson(list)).commit();
        this.evm.clear();
        for(Event e: list) {
            this.evm.put(e.getId(), e);
        }
        this.evl = list;
    }

    /**
     * Invalid JSON text is only logged; nothing changes.
     */
    public void setFeatureInstances(String json) {
        try {
            setFeatureInstances(new JSONArray(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The raw array text is saved and fi replaced only when parsing gives a non-null list.
     */
    public void setFeatureInstances(JSONArray array) {
        Log.i(TAG, "setFeatures: " + array.length());
        List<FeatureInstance> list = getGson().fromJson(array.toString(), new TypeToken<List<FeatureInstance>>() {}.getType());
        if (list != null) {
            prefs.edit().putString("feature_instances", array.toString()).apply();
            fi = list;
        }
    }

    /**
     * Invalid JSON text is only logged; nothing changes.
     */
    public void setFeatures(String json) {
        try {
            setFeatures(new JSONArray(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rule as setFeatureInstances(JSONArray), for "features" and fl.
     */
    public void setFeatures(JSONArray array) {
        Log.i(TAG, "setFeatures: " + array.length());
        List<Feature> list = getGson().fromJson(array.toString(), new TypeToken<List<Feature>>() {}.getType());
        if (list != null) {
            prefs.edit().putString("features", array.toString()).apply();
            fl = list;
        }
    }

    /**
     * Build data read from the context: the package name as application id and version data from
     * the package manager. The build type and flavor are fixed strings. isDEBUG returns false, so
     * the debug toasts in this class stay hidden with this implementation.
     */
    public class LibBuildConfig implements Trm.LibBuildConfig {
        public Context ctx;

        public LibBuildConfig(Context ctx) {
            this.ctx = ctx;
        }

        @Override
        public String getApplicationId() {
            return ctx.getPackageName();
        }

        @Override
        public String getBuildType() {
            return "releae";
        }

        @Override
        public String getFLAVOR() {
            return "trm";
        }

        @Override
        public int getVersionCode() {
            int versionCode;
            try {
                // A missing package falls back to version code 1, or to "1.0" for the version name
                // below.
                versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "getVersionCode: something is wrong with the package info", e);
                versionCode = 1;
            }
            return versionCode;
        }

        @Override
        public String getVersionName() {
            try {
                return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "getVersionCode: something is wrong with the package info", e);
                return "1.0";
            }
        }

        @Override
        public boolean isDEBUG() {
            return false;
        }
    }

    public class GetGcmId extends AsyncTask<Void, Void, Void> {
        public Exception exception;

        @Override
        public Void doInBackground(Void... params) {
            return null;
        }
    }

    /**
     * Parses first and saves the raw text only when parsing succeeds; with bad JSON prl and the
     * preference stay as they were.
     */
    public void setProperties(String properties) {
        try {
            this.prl = ((List<TrmProperty>) u.getGson().fromJson(properties, new TypeToken<List<TrmProperty>>() {
            }.getType()));
            prefs.edit().putString("properties", properties).apply();
        } catch (JsonSyntaxException e) {
            cl = new ArrayList<>();
        }
    }

    /**
     * Replaces the cache and saves the list as JSON under "properties".
     */
    public void setProperties(List<TrmProperty> properties) {
        try {
            this.prl = properties;
            prefs.edit().putString("properties", getGson().toJson(properties)).apply();
        } catch (JsonSyntaxException e) {
            cl = new ArrayList<>();
        }
    }

    /**
     * Saves the user as JSON, then replaces the cache.
     */
    public void setSloUser(SloUser u) {
        prefs.edit().putString("slo_user", getGson().toJson(u)).apply();
        su = u;
    }

    /**
     * Saves the raw text through TextHelper and parses it with the gson field, which getGson must
     * have set.
     */
    public void setStops(String stops) {
        TextHelper.putPreferenceString(prefs, "stops", stops);
        stopsl = gson.fromJson(stops, new TypeToken<List<Stop>>() {
        }.getType());
    }

    public void setStore(Store s) {
        this.s = s;
    }

    /**
     * An empty list is ignored, keeping the previous stores; otherwise the raw text is committed
     * and the cache replaced.
     */
    public void setStores(String stores) {
        List<Store> l = (List<Store>) u.getGson().fromJson(stores, new TypeToken<List<Store>>() {
        }.getType());
        if (l.size() == 0) return;
        sl = l;
        prefs.edit().putString("stores", stores).commit();
    }

    /**
     * The literal equals DEL_NVP, so passing that value deletes the key.
     */
    public void setTempNvp(String key, String value) {
        if (value.equals("7na0fsnowinvan87wn8cawz9aw78ezr98nrv09wenr98we")) {
            tempNvp.remove(key);
            return;
        }
        tempNvp.put(key, value);
    }

    public void setTicketingBridge(TrmTicketingBridge bridge) {
        this.tib = bridge;
    }

    /**
     * Registers the receiver for "<application id><s>" on the singleton's context, then replaces
     * any pending alarm with one firing l ms from now in elapsed realtime, waking the device. pi
     * is built only on the first call, so its action comes from that call's suffix.
     */
    public void setTimer(BroadcastReceiver receiver, String s, long l, Context ctx) {

        if (this.ctx == null && ctx != null) {
            this.ctx = ctx;
        }
        if (receiver == null) return;
        try {
            if (this.ctx != null) {
                registered = true;
                Utils.getInstance().ctx.registerReceiver(receiver, new IntentFilter(getAction(s)));
            }
        } catch (Exception e) {
            Log.w(TAG, "setTimer: receivere already registered", e);
        }

        if (pi == null) {
            pi =
                    PendingIntent.getBroadcast(this.ctx, 0,
                            new Intent(getAction(s)),
                            PendingIntent.FLAG_CANCEL_CURRENT);
        }

        if (manager == null) {
            manager = (AlarmManager) this.ctx.getSystemService(Context.ALARM_SERVICE);
        }
        manager.cancel(pi);
        Log.i(TAG, "setTimer in: " + (l / 1000) + " sec");
        manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() +
                        l, pi);

    }

    /**
     * set the tracking bridge and provide it to tha tracker
     * @param trackingBridge the tracking bridge implementation
     */
    public void setTrackingBridge(TrmTrackingBridge trackingBridge) {
        TrmTracker.getInstance(ctx).setTrackingBridge(trackingBridge);
        this.trb = trackingBridge;
    }

    /**
     * Shows the dialog on currentActivity at once and returns it.
     */
    public AlertDialog showDialog(String title, String message) {

        return showDialog(title, message, currentActivity);
    }

    /**
     * Builds, shows and returns a non-cancelable dialog whose OK button cancels it.
     */
    public AlertDialog showDialog(String title, String message, Context ctx2) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx2);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNeutralButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog builderr = builder.create();
        builderr.show();

        return builderr;
    }

    /**
     * The items come from the array resource listId; a tap goes to onClick, and Cancel closes the
     * dialog.
     */
    public AlertDialog showListDialog(String title, int listId, Context ctx2, DialogInterface.OnClickListener onClick) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx2);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setItems(listId, onClick);
        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog builderr = builder.create();
        builderr.show();

        return builderr;
    }

    public boolean startApp(final String appPackageName, String appName) {
        return startApp(appPackageName, appName, app);
    }

    /**
     * Starts the app when it has a launch intent and returns true. Otherwise it offers to open the
     * store page, first with a market: link and then with the web address, and returns false even
     * when the user accepts.
     */
    public boolean startApp(final String appPackageName, String appName, final Activity context) {
        PackageManager pm = context.getPackageManager();
        try {
            Intent intent = pm.getLaunchIntentForPackage(appPackageName);
            if (intent != null) {
                context.startActivity(intent);
                return true;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Would you like to install \"" + appName + "\"?")
                        .setTitle("External app missing");
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + appPackageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (ActivityNotFoundException anfe) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(TextHelper.newBuilderWith("https://play.google.com/store/apps/details?id=")
                                                    .append(appPackageName).toString())).
                                    setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                AlertDialog alert = builder.create();
                try {
                    alert.show();
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
        } catch (ActivityNotFoundException anfe) {
            Log.w(TAG, "Application not found: " + appPackageName);
            return false;
        }

        return false;
    }

    /**
     * The activity also serves as calledActivity, so no NEW_TASK flag is added.
     */
    public void startFeatureInstance(FeatureInstance fi,
                                     Activity context) {
        startFeatureInstance(fi, context, context);
    }

    /**
     * No calledActivity is passed, so a web feature is started from the context with NEW_TASK.
     */
    public void startFeatureInstance(FeatureInstance fi,
                                     Context context) {
        startFeatureInstance(fi, context, null);
    }

    public void startFeatureInstance(FeatureInstance fi,
                                     Context context, Activity calledActivity) {
        // Feature 15 shows the web page of its "url" (a news article); the others are the
        // screens Trm starts.
        if (fi.getFeatureCode() != null && fi.getFeatureCode() == 15) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(getParameterFromConfig2(fi.getFeatureConfig(), "url")));
            if (calledActivity == null) {
                // Starting an activity from a context that is not an activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            (calledActivity != null ? calledActivity : context).startActivity(web);
        } else {
            Trm.getInstance().startFeatureInstance(fi, context, calledActivity);
        }
    }

    /**
     * Resets the log and records the start time that addPerf measures against.
     */
    public void startPerf() {
        this.perfLog = "";
        this.perfStart = TextHelper.currentTimeMillis();
        this.perfLog = TextHelper.newBuilderWith("start:").append(perfStart).toString();
    }

    public void storeStore(Store s) {
        this.store = s;
    }

    /**
     * Subscribes the user to a loyalty campaign. A result of "OK", or no result at all, reloads
     * the loyalty data; any other result shows a toast. Failures are logged.
     */
    public void subscribeToLoyalty(int campaignId) {

        String url = LibConst.getInstance().BASE_URL_LOY + "/subscribeToLoyaltyCampaign?apiKey="
                + ctx.getResources().getString(R.string.setting_trm_api_key) + "&user=" + u.getRandomUserId()
                + "&cid=" + campaignId;

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {


                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        Log.e(TAG, "JsonHttpResponseHandler.onFailure subscribeToLoyalty");
                        if (throwable != null)
                            TextHelper.logThrowable(throwable, TextHelper.newBuilderWithParts("FAILURE: ", statusCode, ", cause: "), ", details: ", TAG);

                        if (headers != null && headers.length > 0) {
                            TextHelper.logValue(headers[0], TextHelper.newBuilderWithParts("FAILURE: ", statusCode, ", ")
                                    .append(headers[0].getName()), TAG);
                        }
                        if (Utils.u.LibBuildConfig().isDEBUG())
                            Toast.makeText(ctx, Utils.u.LibBuildConfig().getApplicationId() +
                                            ": REST ERROR! subscribeToLoyalty", Toast.LENGTH_SHORT)
                                    .show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject ret) {
                        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess subscribeToLoyalty");
                        if (ret != null)
                            Log.i(TAG, TextHelper.newBuilderWith("LOYALTY RESULT: ").append(ret.toString()).toString());
                        if (ret.optString("result", "OK").equals("OK")) {
                            Utils.this.getBasicLoyaltyData(true);
                        } else {
                            Toast.makeText(ctx, "Subscription not possible due to technical problems.\nPlease try later!", Toast.LENGTH_SHORT).show();
                        }
                    }


                }

        );

    }


    /**
     * Changes the adapter only when its state differs; the device must have an adapter.
     */
    public void switchBluetooth(boolean onOff) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (onOff) {
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            }
        } else {
            if (bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.disable();
            }
        }
    }


    /**
     * Hands "updateConList" to TextHelper.postMessage with the default EventBus, but only while a
     * CampaignsActivity is registered.
     */
    public void updateCampaignsList() {
        if (ca != null) {
            TextHelper.postMessage("updateConList", org.greenrobot.eventbus.EventBus.getDefault());
        }
    }

    public void updateStoreList() {
        updateStoreList(false);
    }

    /**
     * Skips while "stores_timestamp" lies in the future, unless forced. It marks FNB_CACHE and
     * restarts its cache timer, then loads the store list in the current language. Only success
     * saves the stores and sets the next due time 24 h ahead, so failures retry on the next call.
     */
    public void updateStoreList(final boolean force) {
        Log.i(TAG, "u.updateStoreList force: " + force);
        if (prefs.getLong("stores_timestamp", 0) > TextHelper.currentTimeMillis() && !force) return;

        jonathanfinerty.once.Once.markDone("FNB_CACHE");
        CacheController.getInstance().updateCacheTimer("FNB_CACHE");

        // Called for its side effect: the random user id is created and saved if it does not exist
        // yet.
        Utils.getInstance().getRandomUserId();
        String lang = getLanguage();
        String url = LibConst.getInstance().BASE_URL_FNB + "/getStoreList?apiKey=" +
                ctx.getResources().getString(R.string.setting_trm_api_key) + "&lang=" + lang;

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        Log.e(TAG, "JsonHttpResponseHandler.onFailure updateStoreList");
                        if (throwable != null)
                            TextHelper.logThrowable(throwable, TextHelper.newBuilderWithParts("FAILURE: ", statusCode, ", cause: "), ", details: ", TAG);

                        if (headers != null && headers.length > 0) {
                            TextHelper.logValue(headers[0], TextHelper.newBuilderWithParts("FAILURE: ", statusCode, ", ")
                                    .append(headers[0].getName()), TAG);
                        }
                        if (lbc.isDEBUG())
                            Toast.makeText(ctx
                                            .getApplicationContext(),
                                    lbc.getApplicationId() + ": HTTP ERROR! updateStoreList",
                                    Toast.LENGTH_SHORT).show();
                    }



                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray ret) {
                        Utils.u.setStores(ret.toString());
                        prefs.edit().putLong("stores_timestamp",
                                (new Date().getTime() + 1000 * 60 * 60 * 24)).apply();
                    }

                }

        );


    }

    /**
     * Each entry is stored under "ralnevik-<key>". Keys missing from the new map stay in prefs,
     * and tmm holds the passed map itself.
     */
    public void updateRalneVikLocations(Map<String, String> locs) {
        tmm = locs;
        for (String ty : locs.keySet()) {
            prefs.edit().putString(TextHelper.concat("ralnevik-", ty), locs.get(ty)).apply();
        }
    }

    /**
     * Shows a dialog when the beacon manager reports Bluetooth unavailable, or another one when
     * the check throws a RuntimeException; dismissing either finishes app and ends the process.
     */
    public void verifyBluetooth() {

        try {
            if (!BeaconManager.getInstanceForApplication(ctx).checkAvailability()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(app);
                builder.setTitle(R.string.trans_bluetooth_not_enabled);
                builder.setMessage(R.string.trans_bluetooth_not_enabled_long_message);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Utils.this.app.finish();
                        System.exit(0);
                    }

                });
                builder.show();
            }
        } catch (RuntimeException e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(app);
            builder.setTitle(R.string.trans_ble_not_available);
            builder.setMessage(R.string.trans_ble_not_available_long_message);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    Utils.this.app.finish();
                    System.exit(0);
                }

            });
            builder.show();

        }
    }

    /**
     * An existing adapter that is switched off is simply enabled, with no dialog. Otherwise the
     * same checks and dialogs as verifyBluetooth() appear on the given context, and dismissing
     * still finishes app and ends the process.
     */
    public void verifyBluetooth(final Context context) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || bluetoothAdapter.isEnabled()) {

            try {
                if (!BeaconManager.getInstanceForApplication(context).checkAvailability()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.trans_bluetooth_not_enabled);
                    builder.setMessage(R.string.trans_bluetooth_not_enabled_long_message);
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Utils.this.app.finish();
                            System.exit(0);
                        }

                    });
                    builder.show();
                }
            } catch (RuntimeException e) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.trans_ble_not_available);
                builder.setMessage(R.string.trans_ble_not_available_long_message);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Utils.this.app.finish();
                        System.exit(0);
                    }

                });
                builder.show();

            }
        } else {
            bluetoothAdapter.enable();
        }
    }

    /**
     * Pattern: no delay, buzz for duration, then a 10 s pause; -1 means no repeat, so the pause
     * has no effect.
     */
    public void vibrate(long duration) {
        if (vibrator == null)
            vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);

        // Start without a delay
        // Each element then alternates between vibrate, sleep, vibrate, sleep...
        long[] pattern = {0, duration, 10000};

        vibrator.vibrate(pattern, -1);

    }

    /**
     * vibrate with a pattern of one buzz followed by a pause
     *
     * @param duration lenght of one buzz
     * @param repeat   index in the pattern at which to repeat, or -1 for no repeat
     */
    public void vibrate(long duration, int repeat) {
        // With repeat 0 the whole pattern repeats: buzz for duration, pause 10 s, and so on until
        // cancelled.
        if (vibrator == null)
            vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);

        // Start without a delay
        // Each element then alternates between vibrate, sleep, vibrate, sleep...
        long[] pattern = {0, duration, 10000};

        vibrator.vibrate(pattern, repeat);

    }

    /**
     * Replaces the content of an app-private file with cacheData; failures are only logged, and
     * the writer is closed in finally.
     */
    public void writeFileToInternalStorage(String cacheData, String filename) {
        String eol = System.getProperty("line.separator");
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(ctx.openFileOutput(filename, Context.MODE_PRIVATE)));
            writer.write(cacheData);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
