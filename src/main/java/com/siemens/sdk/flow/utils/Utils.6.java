package com.siemens.sdk.flow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucher;
import com.siemens.sdk.flow.loyalty.data.LoyaltyVoucherType;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.Onboarding;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.Invitation;

import cz.msebera.android.httpclient.Header;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonSyntaxException;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.json.JSONArray;

/**
 * Shared helper that keeps lists parsed from the "MyFlowPrefs" preferences in fields, so repeated
 * lookups skip JSON parsing until a field is set back to null.
 */
public class Utils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener  {
    public static String TAG = "Utils";

    public SharedPreferences prefs;
    public Context ctx;

    public Store s;
    public Invitation in;
    public Infotainment infotainment = null;
    public LoyaltyCampaignInfo loyalty = null;
    public List<String> languages = new ArrayList<>();

    public Set<String> myFilters = null;

    public List<LoyaltyVoucherType> lvtl = null;
    public List<LoyaltyCampaignInfo> lcil;

    public String perfLog = "";

    public Handler menuHandler;

    public static Utils u;
    public Map<String, String> tempNvp = new HashMap<>();
    public static Map<String, String> colorMapBerlin = new HashMap<>();
    public static Map<String, String> colorMapMunich = new HashMap<>();
    public static Map<String, String> colorMapDubai = new HashMap<>();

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
     * An empty key falls back to "flipperIndex". The map must hold an entry for value, because the
     * Integer result is unboxed to int.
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

    // very simple cache, as long as list is not changed, parsing from preferences is not needed
    public List<Invitation> inl = new ArrayList<>();

    /**
     * inl starts as an empty list, so the stored "invitations" JSON is parsed only after inl has
     * been set to null.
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
        // Both parts of the stored "x,y" string must parse as integers. A missing entry yields {0,
        // 0}.
        String last = prefs.getString("lastFlipperIndex", "0,0");
        int[] index = {Integer.parseInt(last.split(",")[0]), Integer.parseInt(last.split(",")[1])};
        Log.i(TAG, "get last index: " + index[0] + "," + index[1]);
        return index;
    }

    // last location stored as "latitude,longitude"
    public Location getLastLocation() {
        // With nothing stored, this returns latitude 11.0 and longitude 43.0.
        String last = prefs.getString("lastLocation", "11.0,43.0");
        Location location = new Location("gps");
        location.setLatitude(Double.parseDouble(last.split(",")[0]));
        location.setLongitude(Double.parseDouble(last.split(",")[1]));
        return location;
    }

    public String getLastLocationStr() {
        return prefs.getString("lastLocation", "11.0,43.0");
    }

    public Location getLastStoredLocation() {
        return locFromString(getPrefs().getString("lastLocation", "11.0,43.0"));
    }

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
     * Uses event type 1 and empty type parameters.
     */
    public LoyaltyEvent getLe(String label, double value) {
        return getLe(label, value, 1, "");
    }

    // build a loyalty event for the current app and user
    public LoyaltyEvent getLe(String label, double value, int type, String params) {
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
        // String concatenation turns a missing map entry into the text "null", so an unknown line
        // in a known city also ends up as "#000000".
        return !color.equals("null") ? color : "#000000";
    }

    public LoyaltyCampaignInfo getLoyalty() {
        return loyalty;
    }

    public List<LoyaltyCampaignInfo> getLoyaltyCampaignInfo() {
        if (lcil == null) {
            try {
                // Unparsable stored JSON gives an empty list, so callers can always iterate
                // without a null check.
                lcil = u.getGson().fromJson(prefs.getString("loyaltyCampaignInfo", "[]"), new TypeToken<List<LoyaltyCampaignInfo>>() {
                }.getType());
            } catch (JsonSyntaxException je) {
                lcil = new ArrayList<>();
            }
        }
        return lcil;
    }

    public LoyaltyVoucher getLoyaltyVoucherById(int id) {
        // Only vouchers of active campaigns are searched. The first voucher with a matching id
        // wins.
        for (LoyaltyCampaignInfo info : getActiveLoyaltyCampaignInfo()) {
            for (LoyaltyVoucher voucher : info.getLoyaltyVouchers()) {
                if (voucher.getId() == id) return voucher;
            }
        }
        return null;
    }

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
        // When the loyalty switch is off, this returns before any request, and rc gets neither
        // onSuccess nor onFailed.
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
                    // A parse failure still stores the empty list and posts the update event
                    // below, so old voucher types are replaced.
                    types = new ArrayList<>();
                }
                // The types are stored before the event is posted, so listeners reacting to
                // "LOYALTY_UPDATE" already read the new list.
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
        // An empty stored value means the address was never read. After the first read, the stored
        // value is returned without asking WifiManager again.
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
            // Picks an index from 0 to length - 1. For example, with 5 colors, Math.random() * 5
            // truncates to 0..4. The array is recycled after the read.
            color = colors.getColor((int) (Math.random() * colors.length()), Color.BLACK);
            colors.recycle();
        }
        return color;
    }

    public Handler getMenuHandler() {
        if (menuHandler == null) {
            // A Handler made with no arguments binds to the Looper of the calling thread, so the
            // first call must come from a thread that has one.
            menuHandler = new Handler();
        }
        return menuHandler;
    }

    // get stored random user id, creating one if missing
    public String getRandomUserId() {
        if (prefs == null) prefs = getPrefs();

        // When external ids are allowed, a stored "extidtype_ruuid" overwrites "ruuid" on every
        // call. commit() writes before returning, so the reads below see the new value.
        if (ctx.getResources().getBoolean(R.bool.setting_trm_allow_external_uid) && prefs.getString("extidtype_ruuid", null) != null) {
            prefs.edit().putString("ruuid", prefs.getString("extidtype_ruuid", "")).commit();
        }
        // A random id is created only when none is stored. After that, the same id is returned on
        // every call.
        if (prefs.getString("ruuid", "").equals("")) {
            String idruuid = UUID.randomUUID().toString();
            prefs.edit().putString("ruuid", idruuid).commit();
        }
        return prefs.getString("ruuid", "");

    }

    public String getRandomUserId2() {

        // Unlike getRandomUserId, this ignores external ids and needs prefs to be set already.
        if (prefs.getString("ruuid", "").equals("")) {
            String idruuid = UUID.randomUUID().toString();
            prefs.edit().putString("ruuid", idruuid).commit();
        }
        return prefs.getString("ruuid", "");

    }

    // get language
    public String getLanguage() {
        String language = Locale.getDefault().getLanguage();
        // The device language is used only if it is in the supported list. Otherwise the
        // configured default language is used.
        if (!getLanguages().contains(language))
            language = ctx.getResources().getString(R.string.setting_trm_default_language);
        return language;
    }

    // get list of languages
    public List<String> getLanguages() {
        // An empty or null list triggers a reload. Without stored languages, the default is a JSON
        // array holding only the default language, such as ["en"]. Arrays.asList gives a
        // fixed-size list.
        if (languages == null || languages.size() < 1) {
            languages = Arrays.asList(u.getGson().fromJson(prefs.getString("languages", "[\"" + ctx.getResources().getString(R.string.setting_trm_default_language) + "\"]"), String[].class));
        }
        return languages;
    }

    // get title depending on language from labels
    // label format : en==Atm Location Number|fr==Vrifiez votre code postal
    public String getLabel(String name) {
        // For "en==Hi|fr==Salut" with device language fr, this returns "Salut" at once. Entries in
        // the default language or without "==" are only fallbacks, and a later fallback overwrites
        // an earlier one. "<p>" and "</p>" are removed in both cases.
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
        // After the first call the cached set is returned, even if "myFilters" changes. An empty
        // stored string gives a set holding one empty string, because "".split yields [""].
        if (myFilters != null) return myFilters;
        String filters = getPrefs().getString("myFilters", "");
        myFilters = new HashSet<>(Arrays.asList(filters.split("\\|")));
        return myFilters;
    }

    public String getNvp(String key) {
        return tempNvp.get(key);
    }

    // get onboardings
    public List<Onboarding> ol;

    public List<Onboarding> getOnboarding() {
        // An empty list is treated like a missing one and reloaded from "onboarding".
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
            // Onboardings without a location match every location.
            if (ob.getLocation() == null || ob.getLocation().equals(location)) {
                onnew.add(ob);
            }
        }
        return onnew;
    }

    // value of a "key:value" entry in a |-separated list
    public String getParamenterFromBar(String config, String key) {
        // A matching entry must contain ':'. The value ends at the next colon, so for "a:b:c" the
        // key "a" gives "b".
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
        // A null config gives null, but a missing key gives "". For "a=1|b", the key "b" gives "".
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
        // Unlike getParameterFromConfig, a null config gives "" here. For "lang==en", the key
        // "lang" gives "en".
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

    public String getParameterFromConfig2(String config, String key, String defValue) {
        String r = getParameterFromConfig2(config, key);
        // Both a missing key and an empty value give defValue.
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
        // Polylines are separated by '|' and points by ';'. Points that latlngFromString cannot
        // read are dropped, and a polyline with no readable points stays as an empty list.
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


    public SharedPreferences getPrefs() {
        // Preferences are opened only once ctx is set. Before that, this returns whatever prefs
        // holds, possibly null.
        if (prefs == null) if (ctx != null)
            prefs = ctx.getSharedPreferences("MyFlowPrefs", Context.MODE_PRIVATE);
        return prefs;
    }

    // campaigns
    public Campaign c;
    public List<Campaign> cl = null;

    // get all properties in the given language, falling back to the default language
    public List<TrmProperty> prl;

    public List<TrmProperty> getProperties(String code) {
        List<TrmProperty> nprops = new ArrayList<>();
        // prl is the same cache used by getProperties(), so either method fills it for the other.
        if (prl == null) {
            try {
                prl = u.getGson().fromJson(prefs.getString("properties", "[]"), new TypeToken<List<TrmProperty>>() {
                }.getType());
            } catch (JsonSyntaxException je) {
                prl = new ArrayList<>();
            }
        }
        for (TrmProperty p : prl) {
            // A property in another language is replaced by its counterpart in the default
            // language. The property is dropped if there is no counterpart.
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
        // Stored as "<uuid>_<expiry millis>". The uuid is "RND" plus a hyphenated UUID, so it
        // holds no '_' and the split at '_' separates the two parts.
        String uuid = prefs.getString("rndUUID", "");
        if (!uuid.equals("")) {
            long exp = Long.parseLong(uuid.split("_")[1]);
            uuid = uuid.split("_")[0];
            long now = System.currentTimeMillis();
            // Once the current time passes the stored expiry, a new id and a new switch time
            // replace the old ones.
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

}
