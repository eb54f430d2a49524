package com.siemens.sdk.flow.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.loyalty.data.LoyaltyAccount;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
import com.siemens.sdk.flow.trm.data.json.BeaconActivityResult;
import com.siemens.sdk.flow.trm.data.json.Feature;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.Geofence;
import com.siemens.sdk.flow.trm.data.json.campaign.HabitConfig;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentTypeIcon;
import com.siemens.sdk.flow.trm.data.json.campaign.Onboarding;
import com.siemens.sdk.flow.trm.data.json.carpark.CarPark;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkGateway;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkPermission;
import com.siemens.sdk.flow.trm.data.json.evt.Event;
import com.siemens.sdk.flow.trm.data.json.fnb.Dish;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.Invitation;

import cz.msebera.android.httpclient.Header;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static String TAG = "Utils";
    public static Utils u;
    public BeaconManager bm;
    public SharedPreferences bp;
    public Campaign c;
    public CarParkPermission cap;
    public List<CarPark> capl;
    public List<CarParkPermission> capp;
    public Location departureLocation;
    public Location destinationLocation;
    public List<Dish> dl;
    public List<Event> evl;
    public Invitation in;
    public List<LoyaltyAccount> lal;
    public Trm.LibBuildConfig lbc;
    public List<LoyaltyCampaignInfo> lcil;
    public List<Onboarding> ol;
    public SharedPreferences prefs;
    public Store s;
    public BeaconActivityResult currentDepBar = null;
    public BeaconActivityResult currentGuideBar = null;
    public int currentAmountOfBeaconsInRange = -1;
    public int tmp_currentAmountOfBeaconsInRange = 0;
    public long regCounterResetInterval = 5000L;
    public long regAccumIntervalDue = 0L;
    public List<Region> tmp_concurrentRegions = new ArrayList<>();
    public List<Region> concurrentRegions = new ArrayList<>();
    public List<Beacon> concurrentBeacons = new ArrayList<>();
    public List<Beacon> concurrentBeacons_new = new ArrayList<>();
    public List<Beacon> concurrentBeacons_old = new ArrayList<>();
    public long concurrentBeaconUpdate = 0L;
    public Infotainment infotainment = null;
    public LoyaltyCampaignInfo loyalty = null;
    public List<InfotainmentTypeIcon> itil = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<String> languages = new ArrayList<>();
    public Set<String> myFilters = null;
    public List<Geofence> geofences = new ArrayList<>();
    public List<HabitConfig> habitConfig = new ArrayList<>();
    public List<InfotainmentType> itl = new ArrayList<>();
    public CarParkGateway gw = null;
    public CarParkPermission cpp = null;
    public List<Feature> fl = null;
    public List<FeatureInstance> fi = null;
    public Map<Integer, Event> evm = new HashMap<>();
    public int currentNumberOfBeacons = 0;
    public Map<Integer, Boolean> categoryFilter = new HashMap<>();
    public List<Campaign> cl = null;
    public List<Infotainment> il = null;
    public List<Invitation> inl = new ArrayList<>();
    public CampaignsActivity ca = null;
    public CampaignsGridActivity cga = null;
    public Context ctx;

    /**
     * Reads an "int,int|int,int" encoded map from the preferences.
     * An empty key falls back to "flipperIndex".
     */
    public Map<Integer, Integer> readIIMapFromPrefs(String key) {
        // Each entry must hold a comma, or indexing [1] throws. Example: "3,7|5,1" gives {3=7,
        // 5=1}. With no stored value, "0,0" gives {0=0}.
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
        // Values are read with Boolean.parseBoolean, so anything but "true" (any case) is false.
        // The default "0,0" gives {"0"=false}.
        String prefKey = key.equals("") ? "ehm" : key;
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
        for (Campaign c : set) {
            // A missing test flag drops the campaign. A true flag keeps it only in the test app. A
            // false flag always keeps it.
            if (c.getTestCampaign()==null) {

            }
            else if(test && c.getTestCampaign()) {
                this.cl.add(c);
            }
            else if(!c.getTestCampaign())
                this.cl.add(c);

        }
        // The field already holds the filtered list, so it stays in use even if writing the cache
        // fails.
        try {
            prefs.edit().putString("campaigns", u.getGson().toJson(cl)).apply();
        }catch (ConcurrentModificationException e) {
            e.printStackTrace();
        }
    }

    public void setInfotainments(List<Infotainment> set) {

        // keep only the first infotainment of each group

        List<Infotainment> tmp = new ArrayList<>();
        List<Integer> gr = new ArrayList<>();
        for (Infotainment i : set) {
            // Keeps the first infotainment per groupRef in the input order. A null groupRef counts
            // as a group of its own.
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


        // The window runs regCounterResetInterval ms (5000). The first call after it ends
        // publishes the total gathered so far and starts a new window that this call's count goes
        // into. The published value therefore trails by one window and stays -1 until the first
        // call, which publishes 0.
        if(regAccumIntervalDue < new Date().getTime()) {
            this.currentAmountOfBeaconsInRange = this.tmp_currentAmountOfBeaconsInRange;

            this.concurrentRegions.clear();
            this.concurrentRegions.addAll(this.tmp_concurrentRegions);

            this.tmp_currentAmountOfBeaconsInRange = 0;
            this.regAccumIntervalDue = Calendar.getInstance().getTimeInMillis() + regCounterResetInterval;

            this.tmp_concurrentRegions.clear();

            // The list was just cleared, so this check always passes and the region is always
            // counted in the new window.
            if(!this.tmp_concurrentRegions.contains(region)) {
                this.tmp_currentAmountOfBeaconsInRange += i;

                if(i > 0)
                    this.tmp_concurrentRegions.add(region);
            }
        }
        else {
            // A region counts once per window. Only regions with a positive count are remembered,
            // so a zero or negative count can be added again. Example: A reports 3, B reports 2, A
            // reports 3 again; the next window publishes 5.
            if(!this.tmp_concurrentRegions.contains(region)) {
                this.tmp_currentAmountOfBeaconsInRange += i;
                if(i > 0)
                    this.tmp_concurrentRegions.add(region);
            }
        }


        Log.i(TAG, "set currentAmountOfBeacons: "+i+", "+region.getUniqueId() + ", res: " + currentAmountOfBeaconsInRange);
    }


    public void removeRegion(Region region) {
        this.concurrentRegions.remove(region);
        this.tmp_concurrentRegions.remove(region);
    }

    /**
     * Keeps the beacons of the current and the previous 5 second window.
     */
    public void setConcurrentBeacons(Collection<Beacon> beacons) {
        // concurrentBeacons always holds the current window plus the previous one, so a beacon
        // stays listed for up to about 10 s. Duplicates within or across the two lists are kept.
        if (concurrentBeaconUpdate < new Date().getTime()) {
            concurrentBeacons_old = new ArrayList<>(concurrentBeacons_new);
            concurrentBeacons_new = new ArrayList<>(beacons);
            concurrentBeaconUpdate = new Date().getTime() + 5000L;
        } else {
            concurrentBeacons_new.addAll(beacons);
            // updateCampaignsList runs only for reports inside an open window, not on the call
            // that starts a new one.
            updateCampaignsList();
        }
        concurrentBeacons.clear();
        concurrentBeacons.addAll(concurrentBeacons_new);
        concurrentBeacons.addAll(concurrentBeacons_old);
        Log.i(TAG, "setConcurrentBeacons: " + Arrays.toString(getConcurrentBeaconsString().toArray()));
    }

    public void removeBeacon() {
        Log.i(TAG, "removeBeacon");
        // Not bounded below, so extra calls can drive the count negative.
        currentNumberOfBeacons--;
    }

    public void removeCurrentBar() {
        prefs.edit().remove("currentBar").apply();
    }

    public void setCurrentDepBar(BeaconActivityResult currentDepBar) {
        // Clearing uses commit, which writes to disk before returning. Setting a value uses apply.
        if (currentDepBar == null) {
            prefs.edit().remove("currentDepBar").commit();
            this.currentDepBar = null;
            return;
        }
        this.currentDepBar = currentDepBar;
        prefs.edit().putString("currentDepBar", u.getGson().toJson(currentDepBar)).apply();
    }

    public void setCurrentGuideBar(BeaconActivityResult currentGuideBar) {
        if (currentGuideBar == null) {
            prefs.edit().remove("currentGuideBar").commit();
            this.currentGuideBar = null;
            return;
        }
        this.currentGuideBar = currentGuideBar;
        prefs.edit().putString("currentGuideBar", u.getGson().toJson(currentGuideBar)).commit();
    }




/*
 * **********************************************************************
 * LOCATION
 * ***********************************************************************
 */

    public FusedLocationProviderClient fusedLocationClient;

    public void requestNewLocation() {
        // Without coarse location permission the request is skipped silently.
        if (ContextCompat.checkSelfPermission(ctx,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if(fusedLocationClient == null)
            this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx);

        // Each call registers another callback. Callbacks run on the main thread.
        this.fusedLocationClient.requestLocationUpdates(createLocationRequest(), new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    // store only fused or GPS fixes
                    if(location.getProvider().equals("fused") || location.getProvider().equals("gps")) {
                        // Stored as "lat,lng". Within one batch the last accepted fix wins.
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

                // Half the round trip is taken off, assuming the request and the reply took equal
                // time. Example: sent at 10000, reply at 10400, server says 10500. Latency is 400,
                // corrected is 10300, and the stored deviation is -300.
                long corrected = ntpTime.getTime()-latency/2;

                long delta_system_ntp = beforeNtpTimestamp.getTime() - corrected;

                Log.i(TAG, "NTP deviation: "+delta_system_ntp);
                Log.i(TAG, "NTP corected time: "+new Date(corrected).toLocaleString());

                // store the time deviation
                prefs.edit().putLong("time_deviation", delta_system_ntp).apply();


            } catch (Exception e) {
                // On failure no deviation is written, so the previously stored time_deviation
                // stays in effect.
                this.exception = e;

            }
            return null;
        }

    }

    public void setNtpTime() {
        // The next due time is written as soon as the task starts, whatever its outcome, so no
        // sync runs again for 60 days.
        if (prefs.getLong("ntp_update", 0L) < new Date().getTime()) {
            new GetNtpTime().execute(new Void[0]);
            // next sync in 60 days
            prefs.edit().putLong("ntp_update", new Date().getTime() + 5184000000L).apply();
        }
    }


    public void setAccounts(List<LoyaltyAccount> accounts) {
        this.lal = accounts;
        prefs.edit().putString("loyalty_accounts", getGson().toJson(accounts)).apply();
    }

    public void setLoyaltyCampaignInfo(List<LoyaltyCampaignInfo> lcil) {
        this.lcil = lcil;
        prefs.edit().putString("loyaltyCampaignInfo", getGson().toJson(lcil)).apply();
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public void setBm(BeaconManager bm) {
        this.bm = bm;
    }

    public Utils setBp(SharedPreferences bp) {
        this.bp = bp;
        // Returns the shared instance u, not necessarily this object.
        return u;
    }


    public void setGeofences(List<Geofence> response) {
        // A null response is not written to the preferences, so the earlier cached list stays
        // there while the field becomes null.
        if(response != null) {
            Log.i(TAG, "GEOFENCE RESULT #: " + response.size());
            u.getPrefs().edit().putString("geofences", getGson().toJson(response)).apply();
        }
        this.geofences = response;
    }


    public void setHabitConfigs(List<HabitConfig> response) {
        // A null response is not written to the preferences, so the earlier cached value stays
        // there while the field becomes null.
        if(response != null) {
            Log.i(TAG, "HABIT_CONFIG RESULT: " + response);
            u.getPrefs().edit().putString("habitConfig", getGson().toJson(response)).apply();
        }
        this.habitConfig = response;

    }

    public void setOnboarding(List<Onboarding> response) {
        // A null response is not written to the preferences, so the earlier cached value stays
        // there while the field becomes null.
        if(response != null) {
            Log.i(TAG, "ONBOARDING RESULT: " + response);
            u.getPrefs().edit().putString("onboarding", getGson().toJson(response)).apply();
        }
        this.ol = response;

    }

    public void setMyFilters(String filters) {
        if (filters != null) {
            Log.i(TAG, "MY_FILTERS_CAT RESULT: " + filters);
            u.getPrefs().edit().putString("myFilters", filters).apply();
        }
        // Duplicates collapse: "a|b|a" gives {a, b}. An empty string gives a set holding "".
        myFilters = new HashSet<>(Arrays.asList(filters.split("\\|")));
    }


    public void setInfotainment(Infotainment infotainment) {
        this.infotainment = infotainment;
    }

    public void setLoyalty(LoyaltyCampaignInfo loyalty) {
        this.loyalty = loyalty;
    }

    public void setDepartureLocation(String departureLocation) {
        // Null and empty strings both clear the location.
        this.departureLocation = (departureLocation==null || departureLocation.equals("")?null:locFromString(departureLocation));
    }

    public void setDestinationLocation(String destinationLocation) {
       // Null and empty strings both clear the location.
       this.destinationLocation = (destinationLocation==null || destinationLocation.equals("")?null:locFromString(destinationLocation));

    }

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
                // The toast shows only in debug builds.
                if (lbc.isDEBUG())
                    Toast.makeText(ctx, lbc.getApplicationId() + ": REST ERROR! getTid", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject result) {
                Log.i(TAG, "TID UPDATE: " + result.toString());

            }
        });
    }


/*
 * **********************************************************************
 * NOTIFICATION DISTURB
 * ***********************************************************************
 */
    public Map<String, Long> menuMap = new HashMap<>();
    public Map<String, Long> contentMap = new HashMap<>();
    public Map<String, Long> timetableMap = new HashMap<>();

    /**
     * Silences notifications of the given type and reference for one minute.
     */
    public void setNotificationSilence(String type, String refId) {
        try {
            // Cleanup failures are ignored, so silencing still goes ahead.
            cleanDisturbMaps();
        }catch(Exception e){

        }

        // An existing silence is not extended. A repeat inside the minute keeps the first expiry.
        if(isNotificationSilenced(type, refId))
            return;

        // Campaign refIds go into contentMap. Other types are ignored.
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
        // Requires setCapPermissions to have run first. Replaces the entry with the same id,
        // keeping the order. A permission with no matching id is not added, and the change is not
        // written to the preferences.
        for(CarParkPermission capp : this.capp) {
            if(capp.getId() == cap.getId())
                tmp.add(cap);
            else tmp.add(capp);
        }
        // This changes the list object that was handed to setCapPermissions.
        this.capp.clear();
        this.capp.addAll(tmp);
    }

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


    public void setCategoryFilter(Map<Integer, Boolean> categoryFilter) {
        this.categoryFilter = categoryFilter;
    }

    public void setDishes(List<Dish> dl) {
        this.dl = dl;
    }


    public void setEvents(List<Event> list){
        // The list is persisted before the id map is rebuilt. For duplicate ids, the later event
        // replaces the earlier one in evm.
        prefs.edit().putString("evt_events", getGson().toJson(list)).commit();
        this.evm.clear();
        for(Event e: list) {
            this.evm.put(e.getId(), e);
        }
        this.evl = list;
    }

    public void setFeatureInstances(String json) {
        try {
            setFeatureInstances(new JSONArray(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setFeatureInstances(JSONArray array) {
        Log.i(TAG, "setFeatures: " + array.length());
        List<FeatureInstance> list = getGson().fromJson(array.toString(), new TypeToken<List<FeatureInstance>>() {}.getType());
        // The raw array text is stored, not a re-serialized list. Only a non-null parse result
        // replaces the cache.
        if (list != null) {
            prefs.edit().putString("feature_instances", array.toString()).apply();
            fi = list;
        }
    }

    public void setFeatures(String json) {
        try {
            setFeatures(new JSONArray(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setFeatures(JSONArray array) {
        Log.i(TAG, "setFeatures: " + array.length());
        List<Feature> list = getGson().fromJson(array.toString(), new TypeToken<List<Feature>>() {}.getType());
        // The raw array text is stored, not a re-serialized list. Only a non-null parse result
        // replaces the cache.
        if (list != null) {
            prefs.edit().putString("features", array.toString()).apply();
            fl = list;
        }
    }


}
