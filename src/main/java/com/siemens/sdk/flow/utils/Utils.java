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

public class Utils
    implements GoogleApiClient.ConnectionCallbacks,
               GoogleApiClient.OnConnectionFailedListener {
    public static final String RES_OK = "<result>OK</result>";
    public static final String RES_NOK = "<result>NOK</result>";

    public static final String ACTION                   = ".cachetimer";
    /**
     * The 60L makes this long arithmetic. The result is 5,184,000,000 ms, which does not fit in an
     * int.
     */
    public static final long NTP_INTERVAL               = 60L * 24 * 60 * 60 * 1000; // 60 days
    public static String TAG                            = "Utils";

    public static final String CARD_FILE                = "CardFile";
    public static final String TEMPLATE_FILE            = "TemplateFile";

    /**
     * In milliseconds: 30,000 ms is 30 seconds.
     */
    public static final int CONNECTION_TIMEOUT          = 30 * 1000;
    public static final int SOCKET_TIMEOUT              = 30 * 1000;

    /**
     * Computed in int (86,400,000 ms fits) and then widened to long.
     */
    public static final long DAY                        = 24 * 60 * 60 * 1000;

    /**
     * 60,000 ms, one minute.
     */
    public static final long DONT_DISTURB_PERIOD        = 60 * 1000;

    public static final String DEL_NVP                  = "7na0fsnowinvan87wn8cawz9aw78ezr98nrv09wenr98we";

    public static final String IMP_CAR                  = "car";
    public static final String IMP_BIKE                 = "bike";

    /**
     * Feature type ids 0 to 19. These are compared as plain ints, so keep each value unchanged
     * once it is in use.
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
     * Only these two status values are defined.
     */
    static public final int FEATURE_STATUS_INACTIVE = 0;
    static public final int FEATURE_STATUS_ACTIVE   = 1;

    public Map<String, String> tempNvp = new HashMap<String, String>();

    /**
     * Values are "#RRGGBB" strings keyed by line name. Several lines share one colour, e.g. U5 and
     * U55.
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
        // U7 and U8 hold two colours joined by "/", so a reader expecting a single colour must
        // split this value first.
        colorMapMunich.put("U7", "#458138/#BD132F");
        colorMapMunich.put("U8", "#BD132F/#F47922");
        colorMapDubai.put("MRed", "#9B1513");
        colorMapDubai.put("MGrn", "#00B760");
    }

    public Map<String, Integer> sm;

    public List<Integer> alreadyAnimatedCon = new ArrayList<>();
    public List<Integer> alreadyAnimatedFnb = new ArrayList<>();

    public boolean shouldBufferBanners = true;

    public boolean sync = false;

    public static Utils u;

    public Activity app;
    public Activity mw;

    public static Map<Integer,Integer> icm;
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
        // These three maps start empty and are shared by all instances because they are static.
        im = new HashMap<>();
        fim = new HashMap<>();
        fna = new HashMap<>();
    }
    
    public Context ctx;
    
    public List<Banner> banners = new ArrayList<>();

    public Gson gson;

    public static final int UUID_SWITCH_HOUR = 3;

    public SharedPreferences prefs = null;

    public SharedPreferences bp;

    public ActivityManager am;

		public Trm.LibBuildConfig lbc;

    public  BeaconManager bm;

    public Handler menuHandler;

    public Vibrator vibrator;

    public Store store;

    public SloUser su;

    public List<TrmProperty> prl;

    public List<CarPark> capl;

    public TrmTrackingBridge trb;
    public TrmTicketingBridge tib;


    public Store s;

    public Campaign c;

    public List<Dish> dl;

    public Location departureLocation;

    public Location destinationLocation;

    public Map<String, String> tmm;


    public CarParkPermission cap;

    public List<CarParkPermission> capp;

    public String[] categories;

    public Activity currentActivity;

    public View layout;

    public com.google.android.gms.location.FusedLocationProviderClient fusedLocationClient;

    public boolean forceBluetoothOn = false;

    public int tmp_currentAmountOfBeaconsInRange = 0;

    /**
     * 5,000 ms, five seconds.
     */
    public long regCounterResetInterval = 5 * 1000;

    public long regAccumIntervalDue = 0;

    public int currentAmountOfBeaconsInRange = -1;

    public List<Region> tmp_concurrentRegions = new ArrayList<>();

    public List<Region> concurrentRegions = new ArrayList<>();

    public List<Beacon> concurrentBeacons = new ArrayList<>();

    public List<Beacon> concurrentBeacons_new = new ArrayList<>();

    public List<Beacon> concurrentBeacons_old = new ArrayList<>();

    public long concurrentBeaconUpdate = 0;

    public Map<Integer, Boolean> fm = new HashMap<>();

    public Infotainment infotainment = null;
    public LoyaltyCampaignInfo loyalty = null;
    public List<RatingEvent> rel = new ArrayList<RatingEvent>();

    public List<FeedbackEvent> fel = null;

    public List<BeaconActivity> bal_buffer = null;

    public boolean useBaBuffer = false;

    public Map<String, Long> menuMap = new HashMap<String, Long>();
    public Map<String, Long> contentMap = new HashMap<String, Long>();
    public Map<String, Long> timetableMap = new HashMap<String, Long>();

    public  BeaconActivityResult currentDepBar = null;
    public  BeaconActivityResult currentGuideBar = null;

    public GoogleApiClient mGoogleApiClient = null;

    public List<NewBeacon> nbl = new ArrayList<>();

    public List<InfotainmentTypeIcon> itil = new ArrayList<>();

    public Map<String, Banner> bannerMap = new HashMap<>();

    public List<Campaign> cl = null;

    public List<Campaign> ocl = null;

    public List<Infotainment> il = null;

    public List<Onboarding> ol;

    public List<String> languages = new ArrayList<String>();

    public Set<String> myFilters = null;

    public List<Geofence> geofences = new ArrayList<Geofence>();

    public List<HabitConfig> habitConfig = new ArrayList<HabitConfig>();

    public List<InfotainmentType> itl = new ArrayList<InfotainmentType>();
    public Set<Integer> cs = new HashSet<Integer>();
    public Set<InfotainmentType> its = new HashSet<InfotainmentType>();
    public Map<Integer, Boolean> categoryFilter = new HashMap<Integer, Boolean>();

    public List<Integer> fiid = new ArrayList<>();
    public List<Integer> fibid = new ArrayList<>();
    public List<Integer> loyil = new ArrayList<>();

    public Map<Integer, Integer> categoryFilterMap = new HashMap<Integer, Integer>();

    public CarParkGateway gw = null;

    public CarParkPermission cpp = null;

    public List<Stop> stopsl = new ArrayList<Stop>();

    public List<Feature> fl = null;

    public List<FeatureInstance> fi = null;

    public Map<Integer, Event> evm = new HashMap<Integer, Event>();
    public Map<Integer, Speaker> spm = new HashMap<Integer, Speaker>();

    public Invitation in;

    public AlarmManager manager = null;

    public PendingIntent pi = null;

    public List<Event> evl;

    public List<LoyaltyVoucherType> lvtl = null;

    public long perfStart = 0;

    public String perfLog = "";

    public Map<String, String> visitorMap = new HashMap<String, String>();

    public List<Store> sl = null;

    public String lastMenuDate = "";

    public boolean registered = false;

    public List<LoyaltyCampaignInfo> lcil;

    public List<LoyaltyEvent> lel = new ArrayList<>();

    public int currentNumberOfBeacons = 0;

    public List<LoyaltyAccount> lal;

    public boolean doInit = true;
    public boolean doStoreInit = true;
    public boolean doInfoInit = true;

    public List<Invitation> inl = new ArrayList<Invitation>();

    public CampaignsActivity ca = null;

    public CampaignsGridActivity cga = null;

    public String lastGsonPattern = "";
    /**
     * SimpleDateFormat syntax. Z expects an offset such as +0100, not +01:00 or a literal Z.
     */
    public String defaultGsonPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";



    /**
     * Returns !restricted as soon as the point lies inside any one polygon, and restricted if it
     * lies in none. An empty polygonPath therefore returns restricted. Each polygon is tested on
     * its own, so overlapping polygons do not cancel out, and an inner ring counts as a second
     * area, not a hole.
     */
    private boolean checkGeofenceConditions(LatLng currentLatLng, List<List<LatLng>> polygonPath, boolean restricted) {
        /* ray casting LatLng to an east-pointing ray and counting polygon edges it crossed:
         * if the number of crossings is odd, or LatLng is one of the vertices, LatLng is in the polygon. */
        for (List<LatLng> polygon : polygonPath) {
            // Reset for each polygon. A polygon with no points leaves this false and is skipped.
            boolean oddNodes = false;
            double beta = currentLatLng.latitude;
            double lambda = currentLatLng.longitude;
            int points = polygon.size();
            if (points != 0) {

                double lat3 = Math.toRadians(beta);
                double lng3 = Math.toRadians(lambda);
                // start with the last point because of the wraparound
                LatLng rayLatLng = polygon.get(points - 1);
                double lat1 = Math.toRadians(rayLatLng.latitude);
                double lng1 = Math.toRadians(rayLatLng.longitude);
                Iterator<LatLng> pointsIterator = polygon.iterator();
                boolean crossesHorizontal;

                while (pointsIterator.hasNext()) {
                    rayLatLng = pointsIterator.next();

                    // longitude of the tested point relative to the segment start
                    double dx = MathUtil.wrap(lng3 - lng1, -Math.PI, Math.PI);

                    // point is on a vertex
                    if (lat3 == lat1 && dx == 0) {
                        // Only an exact double match with a vertex counts here. A point merely
                        // near a vertex goes through the crossing test.
                        oddNodes = true;
                        break;
                    }

                    double lat2 = Math.toRadians(rayLatLng.latitude);
                    double lng2 = Math.toRadians(rayLatLng.longitude);

                    // longitude range of segment
                    double dy = MathUtil.wrap(lng2 - lng1, -Math.PI, Math.PI);

                    // An edge counts only when the point's relative longitude falls in the
                    // half-open range [0, dy) for dy > 0, or [dy, 0) for dy < 0. This way a vertex
                    // shared by two edges is counted once. Edges touching a pole, edges spanning
                    // exactly half the globe (dy <= -PI) and zero-width edges (dy == 0) never
                    // count. So a repeated closing vertex is harmless.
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

                    // Carry the current vertex forward as the start of the next edge. The first
                    // edge runs from the last vertex to the first, which closes the ring.
                    lng1 = lng2;
                    lat1 = lat2;
                }
            }

            if (oddNodes) {
                Log.i(TAG, "checkGeofenceConditions: is contained");
                return !restricted;
            }
        }
        return restricted;
    }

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
                // Runs whether or not the read succeeded.
                client.disconnect();
            }
        } catch (IOException e) {
            Log.e(TAG, "NTP time error");
            e.printStackTrace();
        }
        return date;
    }
}
