package com.siemens.sdk.flow.utils;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.trm.data.json.BeaconActivityResult;
import com.siemens.sdk.flow.trm.data.json.Feature;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Geofence;
import com.siemens.sdk.flow.trm.data.json.campaign.HabitConfig;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentTypeIcon;
import com.siemens.sdk.flow.trm.data.json.campaign.Onboarding;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkGateway;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkPermission;
import com.siemens.sdk.flow.trm.data.json.carpark.Entrance;
import com.siemens.sdk.flow.trm.data.json.evt.Event;
import com.siemens.sdk.flow.trm.data.json.fnb.Dish;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Utils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static Map<Integer, Integer> icm;
    public static Utils u;
    public static String TAG = "Utils";

    public Context ctx;
    public List<Event> evl;
    public Map<Integer, Event> evm = new HashMap<>();
    public Map<Integer, Boolean> categoryFilter = new HashMap<>();
    public String[] categories;
    public String defaultGsonPattern = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public Campaign c;

    public BeaconActivityResult currentDepBar = null;
    public BeaconActivityResult currentGuideBar = null;

    public Infotainment infotainment = null;
    public List<InfotainmentTypeIcon> itil = new ArrayList<>();
    public List<Geofence> geofences = new ArrayList<>();
    public List<HabitConfig> habitConfig = new ArrayList<>();
    public List<InfotainmentType> itl = new ArrayList<>();
    public List<Onboarding> ol;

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
    public Location departureLocation;
    public Location destinationLocation;

    // car park
    public CarParkGateway gw = null;
    public SharedPreferences prefs;

    public CarParkPermission cpp = null;
    public List<Dish> dl;

    public Store s;

    public CarParkPermission getCpp() {
        return cpp;
    }

    public List<BeaconActivityResult> getCurrentBar() {
        new BeaconActivityResult();
        // The "empty" default tells a missing key apart from a stored list, so an absent key
        // returns null without a parse.
        if (prefs.getString("currentBar", "empty").equals("empty")) {
            return null;
        }
        List<BeaconActivityResult> bar;
        try {
            bar = u.getGson().fromJson(prefs.getString("currentBar", "[]"), new com.google.gson.reflect.TypeToken<List<BeaconActivityResult>>() {
            }.getType());
        } catch (Exception e) {
            Log.e(TAG, "currentBar is empty!");
            // A stored value that fails to parse is removed, so later calls return null at once
            // instead of failing again.
            prefs.edit().remove("currentBar").apply();
            return null;
        }
        bar.size();
        return bar;
    }

    public BeaconActivityResult getCurrentDepBar() {
        // Parsed from the preferences only while the field is null; later changes to
        // "currentDepBar" in the preferences are not seen until the field is reset.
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

    public BeaconActivityResult getCurrentGuideBar() {
        // Loaded lazily, like the departure bar: once set, the field is returned and the stored
        // value is not read again.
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

    public String getDeviceSerial() {
        String serial = "";
        // The serial is cached in the preferences. If the lookup fails, an empty value is stored,
        // so the lookup runs again on the next call.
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

    public String getElementTypeName(int elementType) {
        List<InfotainmentType> itl = getFilterCategories();
        for (InfotainmentType it : itl) {
            if (it.getElementTypeId() == elementType) {
                return it.getTitle();
            }
        }
        // Element types with no matching category get the generic "others" title.
        return ctx.getResources().getString(R.string.trans_con_filter_others);
    }

    //car park functions

    public Entrance getEntrance(int direction, int number) {
        Entrance entrance = new Entrance();
        // With no current gateway an empty Entrance is returned, while a missing entrance number
        // on a known gateway returns null; callers must handle both.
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

    public Event getEvent(int id) {
        // Loading the list also rebuilds evm, so a lookup before any getEvents() call still finds
        // the event.
        if (evl == null) {
            getEvents();
        }
        return evm.get(id);
    }

    public List<Event> getEvents() {
        if (evl == null) {
            evl = getGson().fromJson(prefs.getString("evt_events", "[]"), new com.google.gson.reflect.TypeToken<List<Event>>() {
            }.getType());
            // evm is rebuilt only together with evl, so both stay in step as long as evl is only
            // replaced through this method.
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
        // Second pass: a feature ref that has no entry in the requested language falls back to its
        // default-language entry. The requested language must match exactly, but the default
        // language is compared ignoring case.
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

    public List<Feature> getFeaturesByLang2(String lang, String position) {
        Log.i(TAG, "getFeaturesByLang2: " + lang + ", 16843169");
        List<Feature> fl = getAllFeatures();
        List<Feature> res = new ArrayList<>();
        List<Integer> resIds = new ArrayList<>();

        // Positions are dash-separated paths, and only direct children are kept. For example,
        // position "1-2" has 2 parts, so newPosCount is 3 and "1-2-4" matches, while "1-2" and
        // "1-2-4-1" do not.
        int numberOfPoint = position.split("-").length;
        int newPosCount = numberOfPoint + 1;

        for (Feature f : fl) {
            Log.i(TAG, "getFeaturesByLang2.getFeatureRef: " + f.getFeatureRef());
            if (f.getLanguage().equals(lang) && f.getFeaturePosition().startsWith(position) && (f.getFeaturePosition().split("-").length == newPosCount)) {
                res.add(f);
                resIds.add(f.getFeatureRef());
            }
        }
        for (Feature f : fl) {
            Log.i(TAG, "getFeaturesByLang.getFeatureRef (add default language): " + f.getFeatureRef());
            if (!resIds.contains(f.getFeatureRef()) && f.getLanguage().equalsIgnoreCase(ctx.getResources().getString(R.string.setting_trm_default_language))) {
                if (f.getFeaturePosition().startsWith(position) && (f.getFeaturePosition().split("-").length == newPosCount)) {
                    res.add(f);
                }
            }
        }
        return res;
    }

    public List<FeatureInstance> getFeaturesByLang3(String lang, String position) {
        Log.i(TAG, "getFeaturesByLang3: " + lang + ", 16843169");
        List<FeatureInstance> fl = getAllFeatureInstances();
        List<FeatureInstance> res = new ArrayList<>();
        List<Integer> resIds = new ArrayList<>();

        // Same child-depth rule as getFeaturesByLang2, here applied to feature instances.
        int numberOfPoint = position.split("-").length;
        int newPosCount = numberOfPoint + 1;

        for (FeatureInstance f : fl) {
            Log.i(TAG, "getFeaturesByLang3.getFeatureRef: " + f.getFeatureRef());
            if (f.getLanguage().equals(lang) && f.getFeaturePosition().startsWith(position) && (f.getFeaturePosition().split("-").length == newPosCount)) {
                res.add(f);
                resIds.add(f.getFeatureRef());
            }
        }
        for (FeatureInstance f : fl) {
            Log.i(TAG, "getFeaturesByLang3.getFeatureRef (add default language): " + f.getFeatureRef());
            if (!resIds.contains(f.getFeatureRef()) && f.getLanguage().equalsIgnoreCase(ctx.getResources().getString(R.string.setting_trm_default_language))) {
                if (f.getFeaturePosition().startsWith(position) && (f.getFeaturePosition().split("-").length == newPosCount)) {
                    res.add(f);
                }
            }
        }
        return res;
    }

    public FeedbackEvent getFeedback(Infotainment infotainment, int feedbackElementRef) {
        List<FeedbackEvent> fl = getFeedbackList();
        for (FeedbackEvent feedbackEvent : fl) {
            if (feedbackEvent.getInfotainmentRef() == infotainment.getGroupRef() && feedbackEvent.getFeedbackElementRef() == feedbackElementRef) {
                return feedbackEvent;
            }
        }
        return null;
    }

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

    public List<InfotainmentType> getFilterCategories(Set<Integer> csl) {

        // The cache is reloaded only when it is empty, so a stored empty list is parsed again on
        // every call.
        if (itl == null || itl.size() < 1) {
            // load the category types stored in the shared preferences
            itl = u.getGson().fromJson(prefs.getString("filterCategories", "[]"),
                    new com.google.gson.reflect.TypeToken<List<InfotainmentType>>() {
                    }.getType());
            Collections.sort(itl);
        }

        // Callers get a copy, so changes they make to the result never reach the cached list.
        List<InfotainmentType> itl = new ArrayList<>(this.itl);

        // A null set returns every category, while an empty set returns none.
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

    public int getFilterIcon(Infotainment infotainment) {
        int itid = infotainment.getElementType();
        List<InfotainmentType> il = getFilterCategories();
        for (InfotainmentType ii : il) {
            if (ii.getElementTypeId() == itid) {
                return ii.getIconRef();
            }
        }
        // 0 means that no category matches the element type.
        return 0;
    }

    public int getFilterRes(int elementType) {
        // Element types with no entry in icm fall back to the orange POI marker.
        return icm.containsKey(elementType) ? icm.get(elementType) : R.drawable.ic_map_poi_orange;
    }

    public List<Banner> getFilteredBannersByScreen(String screen) {
        // refreshes fibid and loyil
        getFilteredInfotainmentList("", true);
        List<Banner> res = new ArrayList<>();
        for (Banner banner : getBanners()) {
            // A banner's screen field is a "|"-separated list of screen names. Banners whose
            // status is 3 are left out.
            if ((Arrays.asList(banner.getScreen().split("\\|")).contains(screen)) && (getStatus(banner.getId()) != 3)) {
                // Reference type 0 points to an infotainment group ref and type 1 to a loyalty
                // campaign id. Both lists are the ones filled by the call above, so that call must
                // come first.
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

    public List<Infotainment> getFilteredInfotainmentList(String screen) {
        if (categories == null) {
            fillCategoryMap();
        }

        // group refs already taken, over all campaigns
        List<Integer> fidl = new ArrayList<>();

        List<Campaign> cl = u.getTimeFilteredCampaignList(getFilteredCampaignList(screen));
        List<Infotainment> il = new ArrayList<>();

        // fiid is rebuilt on each call and ends up holding exactly the group refs of the returned
        // list.
        fiid.clear();

        for (Campaign campaign : cl) {
            List<Infotainment> cc = campaign.getCampaignContent();
            for (Infotainment f : cc) {
                // element types from 5000 up and infotainment type 2 are skipped
                if (f.getElementType() < 5000 && f.getInfotainmentType() != 2 && !fidl.contains(f.getGroupRef())) {
                    // The group ref is recorded before the list and category checks. The first
                    // campaign carrying a group wins even when its entry is hidden, and later
                    // copies of that group are not shown either.
                    fidl.add(f.getGroupRef());
                    // Element types with no entry in categoryFilter are shown, and only an
                    // explicit false hides them.
                    if (f.isShowInList() && (!categoryFilter.containsKey(f.getElementType()) || categoryFilter.get(f.getElementType()))) {
                        il.add(f);
                        fiid.add(f.getGroupRef());
                    }
                }
            }
        }
        return il;
    }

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
                    // Banner lookups pass isBanner, which lets entries that are not shown in the
                    // list through. The category filter still applies.
                    if ((f.isShowInList() || isBanner) && (!categoryFilter.containsKey(f.getElementType()) || categoryFilter.get(f.getElementType()))) {
                        il.add(f);
                        fibid.add(f.getGroupRef());
                    }
                }
            }
        }

        // Loyalty ids are gathered only when the loyalty switch resource is on; otherwise loyil
        // keeps whatever it already holds.
        if (ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch)) {
            List<LoyaltyCampaignInfo> lci = getActiveLoyaltyCampaignInfo();
            for (LoyaltyCampaignInfo lc : lci) {
                loyil.add(lc.getLoyaltyCampaignRef().getId());
            }
        }
        return il;
    }

    /**
     * Unlike the filtered lists, this applies no element-type, list-visibility or category checks.
     * It only skips infotainment type 2 and keeps the first entry of each group ref.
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
            // Both bounds are inclusive. For example, with min 10 and max -1 the page shows for
            // version code 12, and with min 10 and max 11 it does not.
            if ((onboarding.getMinVersionAndroid() <= vc) && (onboarding.getMaxVersionAndroid() >= vc || onboarding.getMaxVersionAndroid() == -1)) {
                res.add(onboarding);
            }
        }

        Log.i(TAG, "getFilteredOnboarding for version (" + LibBuildConfig(true).getVersionCode() + "): " + res.size());

        return res;
    }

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
        // Reloaded whenever the list is empty, so an empty stored list is parsed again on each
        // call.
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

    public HabitConfig getHabitConfigById(int id) {
        List<HabitConfig> hcl = getHabitConfigs();
        for (HabitConfig config : hcl) {
            if (config.getId() == id) {
                return config;
            }
        }
        return null;
    }

    public List<HabitConfig> getHabitConfigs() {
        // Same reload rule as the geofences: an empty list triggers a new parse from the
        // preferences.
        if (habitConfig == null || habitConfig.size() < 1) {
            // load the habit configs stored in the shared preferences
            habitConfig = u.getGson().fromJson(prefs.getString("habitConfig", "[]"),
                    new com.google.gson.reflect.TypeToken<List<HabitConfig>>() {
                    }.getType());
        }

        return habitConfig;
    }

    public Location getHomeLocation() {
        // stored as "latitude,longitude"
        String home = prefs.getString("ralnevik-HOME", null);
        if (home == null) {
            return null;
        }
        Location l = new Location("gps");
        // The value must hold at least one comma with a number on each side; without a comma the
        // index 1 access throws, and a non-numeric part throws NumberFormatException.
        l.setLatitude(Double.parseDouble(home.split(",")[0]));
        l.setLongitude(Double.parseDouble(home.split(",")[1]));
        return l;
    }

    public String getImagePath() {
        // Images live in a "VoucherImages" folder under the app's external pictures directory.
        return (new File(ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "VoucherImages")).getAbsolutePath();
    }

    public String getImei() {
        TelephonyManager telManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return telManager.getDeviceId();
    }
}
