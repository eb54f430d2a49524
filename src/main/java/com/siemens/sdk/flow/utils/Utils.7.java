package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Log;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.RatingEvent;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkPermission;
import com.siemens.sdk.flow.trm.data.json.evt.AgendaItem;
import com.siemens.sdk.flow.trm.data.json.evt.Event;
import com.siemens.sdk.flow.trm.data.json.evt.EventDay;
import com.siemens.sdk.flow.trm.data.json.evt.Speaker;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.Invitation;
import com.siemens.sdk.flow.trm.data.json.slobby.SloUser;
import com.siemens.sdk.flow.trm.data.json.timetable.Stop;
import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.Beacon;
import org.json.JSONObject;

public class Utils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static String TAG = "Utils";

    public static Utils u;

    public Trm.LibBuildConfig lbc;

    public TrmTrackingBridge trb;
    public TrmTicketingBridge tib;

    public Store store;
    public List<Stop> stopsl = new ArrayList<>();

    public List<Campaign> cl = null;
    public List<InfotainmentType> itl = new ArrayList<>();
    public List<Store> sl = null;
    public List<Infotainment> il = null;

    public List<RatingEvent> rel = new ArrayList<>();
    public List<FeedbackEvent> fel = null;

    public Activity currentActivity;

    public boolean doInit = true;
    public boolean doInfoInit = true;

    public Map<String, Integer> sm;
    public Gson gson;
    public SharedPreferences prefs, bp;
    public ActivityManager am;

    public Infotainment infotainment = null;

    public Activity app;
    public Context ctx;
    public SloUser su;
    public Store s;

    public boolean isAppOff() {
        boolean appOff;

        // If "super_silent" is unset it defaults to true, so the app counts as on.
        appOff = !bp.getBoolean("super_silent", true);
        Log.i(TAG, "isAppOff: " + appOff);

        return appOff;
    }

    public SloUser getSloUser() {
        // Loaded lazily once. With nothing stored, "{}" yields a SloUser with default fields.
        if (su == null) {
            Log.i(TAG, "getSloUser: load from gson");
            su = getGson().fromJson(prefs.getString("slo_user", "{}"), SloUser.class);
        }

        return su;
    }

    public String getSloToken() {
        return prefs.getString("userToken", "");
    }

    public void getSloUserFromRest() {
        String url = LibConst.getInstance().BASE_URL_SLO + "/getProfile?apiKey="
                + ctx.getResources().getString(R.string.setting_trm_api_key)
                + "&userToken=" + getSloToken();

        AsyncHttp.getSpecialJson(ctx, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "getSloUser.onSuccess: " + response.toString());
                SloUser sloUser = getGson().fromJson(response.toString(), SloUser.class);
                // Success replaces the cached user through setSloUser. Failure leaves it
                // untouched.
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

    public List<Infotainment> getStoredInfotainments() {
        List<Infotainment> infotainments = new ArrayList<>();
        List<Integer> ierefs = new ArrayList<>();
        List<Infotainment> campaignContent;
        List<Campaign> campaigns = getStoredCampaigns();

        for (Campaign campaign : campaigns) {
            campaignContent = campaign.getCampaignContent();
            for (Infotainment infotainment : campaignContent) {
                // Deduplicates by group ref. The first occurrence wins, in campaign order.
                if (!ierefs.contains(infotainment.getGroupRef())) {
                    ierefs.add(infotainment.getGroupRef());
                    infotainments.add(infotainment);
                }
            }
        }

        Log.i(TAG, "getStoredInfotainments: " + infotainments.size());
        return infotainments;
    }

    public List<Infotainment> getStoredInfotainments2() {

        // doInfoInit forces one reload. An empty list also triggers a reload on every call.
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

    public Infotainment getSustainability() {
        // Built fresh on every call with fixed content. Its id is 0, and groupRef and elementType
        // are -1.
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

    public List<Campaign> getStoredCampaigns(int pois) {
        List<Campaign> ll = new ArrayList<>();

        // Reads prefs only when nothing is cached or doInit is set, so later calls reuse cl until
        // doInit is set again.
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
        // Iterates a copy so the loop is unaffected if cl is replaced or changed meanwhile.
        ArrayList<Campaign> clone = new ArrayList<>(cl);
        try {
            for (Campaign c : clone) {
                Date now = new Date();
                Date d = new Date(c.getValidTill());
                // setHours(24) rolls over to hour 0 of the next day, keeping the seconds. So a
                // validTill of 10:15:30 becomes 00:59:30 on the following day, and the campaign
                // stays listed until then.
                d.setHours(24);
                d.setMinutes(59);

                if (!d.before(now)) {
                    ll.add(c);
                }
            }
        } catch (Exception e) {
            // On any exception the cached list is returned as is, and setCampaigns is skipped.
            return cl;
        }

        // Only the still-valid subset goes to setCampaigns. The return value is cl as it stands
        // after that call.
        setCampaigns(ll);

        return cl;
    }

    public List<Campaign> getStoredCampaigns(String filterCategory) {
        List<Campaign> ll = new ArrayList<>();

        // Any non-null filter, including "", forces a re-read from prefs. getStoredCampaigns()
        // passes "", so it reloads on every call.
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

                // A campaign whose filter category is null throws here. The catch then returns the
                // whole cached list, unfiltered by date, and setCampaigns is not called.
                categories = new ArrayList<>(Arrays.asList(c.getFilterCategory().split(",")));

                if (!d.before(now))
                    ll.add(c);
            }
        } catch (Exception e) {
            return cl;
        }

        setCampaigns(ll);

        // A null or empty filter returns cl, not the date-filtered list.
        if (filterCategory != null && !filterCategory.equals("")) {
            ArrayList<String> fc = new ArrayList<>(Arrays.asList(filterCategory.split(",")));
            boolean add;

            List<Campaign> filtered = new ArrayList<>();

            // keep only still valid campaigns sharing at least one category with the filter
            for (Campaign c : ll) {
                add = false;
                // Categories match only as exact strings after splitting on ','. No trimming is
                // done, so "a, b" yields "a" and " b", and " b" does not match "b".
                if (!Collections.disjoint(fc, Arrays.asList(c.getFilterCategory().split(",")))) {
                    add = true;
                }

                if (add) {
                    filtered.add(c);
                }
            }

            // The category-filtered result is returned but not passed to setCampaigns. Only the
            // date filter is stored.
            return filtered;
        }

        return cl;
    }

    public List<Campaign> getTimeFilteredCampaignList(List<Campaign> unfilteredList) {
        Log.i(TAG, "getTimeFilteredCampaignList: " + new Date());
        boolean removedFromList = false;
        List<Campaign> originalCampaignList = applySegmentFilter(unfilteredList);
        List<Campaign> toBeRemoved = new ArrayList<>();

        for (Campaign c : originalCampaignList) {
            Date now = new Date();
            Date validTill = new Date(c.getValidTill());
            Date validFrom = new Date(c.getValidFrom());

            // The date range check runs first, and a campaign outside validFrom..validTill skips
            // the daily and weekday checks.
            if (validTill.before(now) || validFrom.after(now)) {
                toBeRemoved.add(c);
                removedFromList = true;
                Log.i(TAG, "DAY window REMOVED: " + c.getTitle());
                continue;
            }

            Date dailyFrom = new Date();
            // Daily times must be "HH:mm". A missing ':' or a non-numeric part throws out of this
            // method, because nothing here catches it.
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
            // Date.getDay() gives 0 for Sunday, so it is mapped to 7 to match the 1 to 7
            // activeDays values.
            weekday = weekday == 0 ? 7 : weekday;

            boolean remove;
            // Overnight window, e.g. 22:00 to 02:00, where dailyFrom and dailyTo are both set on
            // today's date. The campaign is dropped in three cases: yesterday was not active and
            // now is past today's 02:00; yesterday was not active and today is not active either;
            // or now lies between 02:00 and 22:00. An activeDays value of exactly "9" suppresses
            // both weekday checks.
            if (isOverNight) {
                remove = false;

                // 86400000 ms is 24 h, giving yesterday's weekday, mapped the same way.
                int weekdayYesterday = new Date(new Date().getTime() - (86400000)).getDay();
                weekdayYesterday = weekdayYesterday == 0 ? 7 : weekdayYesterday;
                if (!activeDays.contains(String.valueOf(weekdayYesterday)) && !(c.getActiveDays().equals("9"))) {
                    remove = true;
                }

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

    public List<CarParkPermission> getTimeFilteredCapPermissions(int pois) {
        List<CarParkPermission> timeFilteredCapPermissions = new ArrayList<>();

        Date now = new Date();

        List<CarParkPermission> campList = getCapPermissions();
        for (CarParkPermission c : campList) {
            // Uses strictly after, so a permission ending exactly now is excluded.
            if (c.getPermissionTill().after(now)) {
                timeFilteredCapPermissions.add(c);
            }
        }

        return timeFilteredCapPermissions;
    }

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

    public List<Store> getStoredStores() {
        Log.i(TAG, "u.getStoredStores");
        if (sl == null) {
            try {
                sl = u.getGson().fromJson(prefs.getString("stores", "[]"),
                        new TypeToken<List<Store>>() {}.getType());
                Log.i(TAG, "u.getStoredStores sl.size: " + sl.size());
            } catch (JsonSyntaxException jpe) {
                sl = new ArrayList<>();
                // The unreadable stored value is dropped. sl is now non-null, so this session
                // keeps the empty list.
                prefs.edit().remove("stores").apply();
            }
        }

        return sl;
    }

    public void handleTicketPurchaseLoyalty(String amount) { }

    public String getStringFromInputStream(InputStream is) {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = null;
        String line;

        try {
            // available() only sizes the initial buffer. It does not limit what is read.
            sb = new StringBuilder(is.available());
            while ((line = br.readLine()) != null) {
                // readLine strips line terminators, so "a\nb" comes back as "ab". After an
                // IOException, the text read so far is returned.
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

    public boolean isCacheUpdate(String id, boolean reset) {
        // The key holds epoch millis. The result is true while that moment is still in the future,
        // and a missing key (0) gives false. With reset, a true answer also clears the key.
        if (new Date(u.getPrefs().getLong("CACHE_UPDATE_" + id, 0)).after(new Date())) {
            if (reset) u.getPrefs().edit().remove("CACHE_UPDATE_" + id).apply();
            return true;
        }

        return false;
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public List<InfotainmentType> getSuperFilterCategories() {
        // An empty list is treated as not loaded and re-read from prefs on every call.
        if (itl == null || itl.size() < 1) {
            List<InfotainmentType> types = u.getGson()
                    .fromJson(prefs.getString("filterCategories", "[]"),
                    new TypeToken<List<InfotainmentType>>() {
                    }.getType());
            itl = types;
            // Sorted in the natural order of InfotainmentType.
            Collections.sort(itl);
        }

        return itl;
    }

    public String getStationName() {
        String stationName = prefs.getString("tt_stationName", "");
        return stationName;
    }

    public List<Stop> getStops() {
        // Same reload rule as the filter categories: an empty list is re-read each call.
        if (stopsl == null || stopsl.size() < 1) {
            stopsl = gson.fromJson(
                    prefs.getString("stops", "[]"),
                    new TypeToken<List<Stop>>() {
                    }.getType());
        }

        return stopsl;
    }

    public int getStatus(int id) {
        if (sm == null) {
            sm = new HashMap<>();
            sm = getGson().fromJson(getPrefs().getString("bannerStatus", "[]"),
                    new TypeToken<HashMap<String, Integer>>() {
                    }.getType());
        }

        // Keys are the id as a decimal string. An unknown id is first stored with status 0.
        if (!sm.containsKey("" + id)) {
            putStatus(id, 0);
        }

        return sm.get("" + id);
    }

    public RatingEvent getRated(Infotainment i) {
        // Matches a rating to an item by group ref, not id. The first match is returned.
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

    public String hashIt(String text) {
        byte[] sha1hash = new byte[0];

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // ISO-8859-1 encodes one byte per char, so text.length() equals the byte count. If an
            // exception is thrown, the hex of an empty array is returned.
            md.update(text.getBytes("iso-8859-1"), 0, text.length());
            sha1hash = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return convertToHex(sha1hash);
    }

    public Utils init(Context ctx) {
        // A null ctx keeps the previous context. The static u is returned, not this.
        if (ctx != null) this.ctx = ctx;

        LibConst.createInstance(ctx);
        lbc = new LibBuildConfig(this.ctx);
        prefs = getPrefs();

        return u;
    }

    public Utils init(Activity activity) {
        Log.i(TAG, "init");
        app = activity;
        currentActivity = app;
        ctx = activity.getApplicationContext();
        prefs = getPrefs();
        // bp is the default shared preferences and is separate from prefs. isAppOff reads bp, so
        // it needs this overload to have run.
        bp = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
        LibConst.createInstance(ctx);
        lbc = new LibBuildConfig(this.ctx);

        return u;
    }

    public ActivityManager.RunningTaskInfo getRunningTaskInfo(Context ctx) {
        am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most one entry, and get(0) throws if the list is empty.
        return am.getRunningTasks(1).get(0);
    }

    public void initFeedbackEvents(List<FeedbackEvent> feedbackEvents) {
        // Null leaves the previous list in place. Otherwise the entries are copied into a new
        // list.
        if (feedbackEvents != null) {
            this.fel = new ArrayList<>();
            this.fel.addAll(feedbackEvents);
        }
    }

    public Location getWorkLocation() {
        String latlng = prefs.getString("ralnevik-WORK", null);
        if (latlng == null) return null;

        Location l = new Location("gps");
        // Stored as "lat,lng", e.g. "25.2,55.3". A value without ',' throws here.
        l.setLatitude(Double.parseDouble(latlng.split(",")[0]));
        l.setLongitude(Double.parseDouble(latlng.split(",")[1]));

        return l;
    }

    public Date getTime() {
        // -9999999999 marks "no deviation stored". The device clock is returned and an NTP sync is
        // started.
        if(prefs.getLong("time_deviation", -9999999999L) == -9999999999L) {
            setNtpTime();
            return new Date();
        }
        // The stored deviation is in ms and added to device time. For example, 1500 moves the
        // result 1.5 s ahead.
        Date date = new Date(new Date().getTime()+prefs.getLong("time_deviation", 0));
        return date;
    }

    public String getStringFromBeacon(Beacon beacon) {
        return getStringFromBeacon(beacon, "-");
    }

    public String getStringFromMyBeacon(com.siemens.sdk.flow.trm.data.json.Beacon beacon) {
        return getStringFromMyBeacon(beacon, "-");
    }
}
