package com.siemens.sdk.flow.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyEvent;
import com.siemens.sdk.flow.trm.data.json.NewBeacon;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.FeedbackEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.RatingEvent;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;

import helpers.text.support.outline.TextHelper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class Utils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static String TAG = "Utils";

    /**
     * Static instance read by onConnected when saving beacons.
     */
    public static Utils u;
    public List<LoyaltyEvent> lel;

    public com.google.android.gms.location.FusedLocationProviderClient fusedLocationClient;

    public String[] categories;
    public List<RatingEvent> rel = new ArrayList<>();
    /**
     * fel starts null. The feedback success callbacks add to it, so it must be assigned before one
     * of them runs.
     */
    public List<FeedbackEvent> fel = null;
    public Map<Integer, Boolean> categoryFilter;

    public GoogleApiClient mGoogleApiClient = null;

    public List<NewBeacon> nbl = new ArrayList<>();

    public Activity app;
    public Activity mw;
    public Gson gson;

    public Context ctx;
    public SharedPreferences prefs;
    public Store s;

    public Map<String, Long> menuMap = new HashMap<>();
    public Map<String, Long> contentMap = new HashMap<>();
    public Map<String, Long> timetableMap = new HashMap<>();
    public String lastGsonPattern = "";

    public Utils(){
        categoryFilter = new HashMap<>();
        lel = new ArrayList<>();
        menuMap = new HashMap<>();
        contentMap = new HashMap<>();
        timetableMap = new HashMap<>();
    }
    public Utils(Activity app) {
        categoryFilter = new HashMap<>();
        lel = new ArrayList<>();
        menuMap = new HashMap<>();
        contentMap = new HashMap<>();
        timetableMap = new HashMap<>();
        this.app = app;
        this.mw = app;
        // The application context is kept so ctx stays valid beyond this activity.
        ctx = app.getApplicationContext();
        LibConst.createInstance(ctx);

    }

    /**
     * Each map holds expiry times in epoch milliseconds, and entries already past are dropped.
     * Removal goes through the key iterator because removing from the map inside the loop would
     * throw ConcurrentModificationException. A null value throws on unboxing.
     */
    private void cleanDisturbMaps() {
        // clean map
        Iterator<String> menuKeys = menuMap.keySet().iterator();
        while (menuKeys.hasNext()) {
            String key = menuKeys.next();
            Long currentValue = menuMap.get(key);
            if(currentValue < System.currentTimeMillis()) {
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

    public Gson getGson(String pattern) {
        if(gson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat(pattern);
            gson = builder.create();
        }
        // pattern must not be null, since equals is called on it.
        if(pattern.equals(lastGsonPattern)){
            return gson;
        } else {
            GsonBuilder builder = new GsonBuilder();
            builder.setDateFormat(pattern);
            gson = builder.create();
        }
        return gson;
    }

    public static String convertStreamToString(InputStream is) {
        // No charset is given, so bytes are decoded with the platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        // On a read error the text read so far is returned. The input stream is closed in every
        // case.
        try {
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, gets "\n", so "a\r\nb" comes back as "a\nb\n".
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
        // The caller owns both streams. Neither is flushed or closed here, and any read or write
        // error just ends the copy.
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                // Read bytes from input stream
                int count = is.read(bytes, 0, buffer_size);
                // read returns -1 only at end of stream. A count of 0 simply loops again.
                if (count == -1)
                    break;
                // Write bytes to output stream
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }

    private List<Campaign> applySegmentFilter(List<Campaign> fromCampaigns) {
        Log.i(TAG, "applySegmentFilter: " + fromCampaigns.size());
        List<Campaign> tmp = new ArrayList<>();

        // Every "|" group must pass, and a group with commas passes if any one of its items does.
        // For "1,2|5" a campaign stays when isInMyFilterCategory holds for 1 or 2, and also for 5.
        // A null or empty filter always passes, and input order is kept.
        for (Campaign c : fromCampaigns) {
            boolean pass;
            if (c.getSegmentFilters() != null && !c.getSegmentFilters().equals("")) {
                // The split argument is a regex, so the bar is escaped. An unescaped "|" matches
                // the empty string and would split between every character.
                String[] groups = c.getSegmentFilters().split("\\|");
                pass = true;
                for (String g : groups) {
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

    private void fillCategoryMap() {
        // Cleared first so keys from a longer earlier array do not survive. prefs must be set
        // whenever categories is non-empty.
        categoryFilter.clear();
        if (categories != null && categories.length > 0) {
            // Keys are 1-based. With three categories the map gets keys 1 to 3, read from
            // con_cat_menu_filter_1 to con_cat_menu_filter_3, each true when never stored.
            for (int i = 1; i <= categories.length; i++) {
                categoryFilter.put(i,
                        prefs.getBoolean("con_cat_menu_filter_" + String.valueOf(i), true));
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        FusedLocationProviderApi elpac = LocationServices.FusedLocationApi;
        Location latestFusedLocation = null;
        // Any failure while fetching the location is swallowed, and the beacon then keeps whatever
        // position it had.
        try {
            latestFusedLocation = elpac.getLastLocation(mGoogleApiClient);
        } catch (Exception e) {
        }
        // update entry with location data
        if (latestFusedLocation != null) {
            // nbl must be non-empty here. The coordinates go onto the most recently added beacon
            // as "lat,lng".
            nbl.get(nbl.size() - 1).setLatlng(latestFusedLocation.getLatitude() + "," + latestFusedLocation.getLongitude());
        }

        try {
            // u must already be set. If nbl changes while it is being serialized, the exception is
            // dropped and nothing is saved this time.
            prefs.edit().putString("new_beacons", u.getGson().toJson(nbl)).apply();
        } catch (ConcurrentModificationException e) {
        }
        mGoogleApiClient.disconnect();
    }

    public LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setNumUpdates(1);
        locationRequest.setInterval(3000L);
        locationRequest.setFastestInterval(1000L);
        locationRequest.setPriority(100);
        return locationRequest;
    }

    public void requestLastLocation() {
        // Without coarse location permission this returns quietly, and lastLocation keeps its old
        // value.
        if (ContextCompat.checkSelfPermission(ctx,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Created once and reused on later calls.
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(ctx);
        }
        Task<Location> locationTask = (Task<Location>) fusedLocationClient.getLastLocation();
        locationTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, new com.google.android.gms.tasks.OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // A null location means none is known, and nothing is stored then.
                if (location != null) {
                    String finalLocation = location.getLatitude() + "," + location.getLongitude();
                    getPrefs().edit().putString("lastLocation", finalLocation).commit();
                    TextHelper.logConcat("onLocationResult: store last location ", finalLocation, TAG);
                }
            }
        });
        // Both listeners write the same key with commit, so lastLocation may be written twice with
        // the same "lat,lng" value.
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
     * Gives two lowercase hex digits per byte, high nibble first. {0x0A, 0x3C} gives "0a3c", {-1}
     * gives "ff", and an empty array gives "". data must not be null.
     */
    public static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            // On a byte, >>> first widens to a sign-extended int, so the mask is what keeps only
            // the high nibble. For -1 the shift alone gives 0x0FFFFFFF, which is masked to 15.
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

    public static void bindPreferenceSummaryToValue(android.preference.Preference preference, android.preference.Preference.OnPreferenceChangeListener listener) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(listener);
        // getString throws ClassCastException when the value stored under this key is not a
        // String. An unset key gives "".
        String sharedPref = PreferenceManager
                .getDefaultSharedPreferences(preference.getContext())
                .getString(preference.getKey(), "");
        // Trigger the listener immediately with the preference's
        // current value.
        listener.onPreferenceChange(preference, sharedPref);
    }

    public void addFeedbackEvents(final List<FeedbackEvent> feedbacks, final boolean isUpdate) {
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
                // fel must be non-null when a success arrives. Only an accepted post adds the
                // events, and a failure leaves fel unchanged. There are two success overloads
                // because the response may be a JSON object or an array.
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

        // With the loyalty switch off, the event is dropped rather than queued.
        if (!ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch)) {
            return;
        }

        String jsonStr = "";
        // A null event resends the stored queue as it is. Otherwise the event is added and
        // persisted before the post, so a failed post leaves it queued for the next call.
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
                // The queue is emptied only after the server accepts it.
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

    private void clearLoyaltEventQueue() {
        // A new list is assigned instead of clearing the old one, so a list returned earlier by
        // addToLoyaltyEventQueue keeps its contents. commit writes synchronously.
        lel = new ArrayList<LoyaltyEvent>();
        prefs.edit().remove("loyaltyEventQueue").commit();
    }

    private List<LoyaltyEvent> addToLoyaltyEventQueue(LoyaltyEvent loyaltyEvent) {
        // Called for its effect before the add; its return value is ignored.
        getLoyaltyEventQueue();
        lel.add(loyaltyEvent);
        prefs.edit().putString("loyaltyEventQueue", getGson().toJson(lel)).commit();
        // Returns lel itself, not a copy.
        return lel;
    }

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
            // 'T' and 'Z' are quoted, so they are literal text in the pattern, not zone fields.
            // This pattern differs from the one sendLeEvent uses.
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
                    // Only a JSON object response records the event in rel, since there is no JSON
                    // array success override here. Until the event is recorded, another call for
                    // the same reference is posted again.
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
}
