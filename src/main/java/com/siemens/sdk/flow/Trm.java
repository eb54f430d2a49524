/*
 * Acts as the singleton entry point of the library. init wires the Android context into a shared
 * Utils instance and registers for EventBus messages. Until onAppClosed resets it, init also runs
 * a one-time load of the content package, the user's filters and stored feedback events. Network
 * responses arrive through JsonHttpResponseHandler callbacks and are parsed with Gson into
 * campaign, banner, geofence and similar lists, which go to Utils and often to shared preferences.
 * Incoming MessageEvents trigger the matching reload, and startFeatureInstance turns a feature
 * code from one of the nested config classes into an activity launch.
 */
package com.siemens.sdk.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.UiThread;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.loyalty.LoyaltyRedeemHelper;
import com.siemens.sdk.flow.trm.CampaignBannerHelper;
import com.siemens.sdk.flow.trm.CampaignDetailFragment;
import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.CampaignsGridActivity;
import com.siemens.sdk.flow.trm.RssActivity;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.Beacon;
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
import com.siemens.sdk.flow.trm.data.json.campaign.OnboardingElement;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;
import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;
import com.siemens.sdk.flow.utils.AsyncHttp;
import com.siemens.sdk.flow.utils.CacheController;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.TrmTicketing;
import com.siemens.sdk.flow.utils.Utils;
import com.siemens.sdk.flow.utils.fcm.TrmFirebaseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* Trm public interface class
 */
@Keep
public class Trm {
    /**
     * Key accepted by getData, and the only name for which it returns something.
     */
    public static final String DATA_PROPERTY = "trmProperties";
    public static final String STACKNAME_CON = "trm_campaign";
    public static final String STACKNAME_LOY = "trm_loyalty";
    public static final boolean SETTING_USE_STATIC_URLS_PKG = true;

    public static final String TAG = Trm.class.getSimpleName();
    /**
     * Context supplied by init and used for every request, toast, resource lookup and helper; an
     * Activity passed to init is kept here as it is.
     */
    public Context ctx;
    /**
     * Shared Utils obtained in init. onAppClosed sets it to null, which is why several response
     * callbacks re-create it before use.
     */
    public Utils u;
    /**
     * Eagerly created singleton; getInstance and both init overloads return this object, even when
     * init fails part way.
     */
    public static final Trm ourInstance = new Trm();
    /**
     * Holds the last map passed to updateRalneVikLocations.
     */
    public Map<String, String> tmm;
    /**
     * Built once by getPackage() and reused on every later package load.
     */
    public Utils.RestCallback utilsCallback = null;

    /**
     * Created lazily by getCampaignBannerHelper and dropped by onAppClosed.
     */
    public CampaignBannerHelper cbh;
    public LoyaltyRedeemHelper lrh;

    /**
     * Returns the shared instance whether or not init has run; methods that use ctx or u need init
     * first.
     */
    public static Trm getInstance() {
        return ourInstance;
    }

    public static String getVersionName() {
        return "0.5.1.13";
    }

    public static int getVersionCode() {
        return 13;
    }

    /**
     * Guards the one-time work in init; onAppClosed resets it so the next init reloads everything.
     */
    public boolean alreadyInitialized = false;
    public boolean alreadyDataUpdated = false;
    public int appVersionCode = 1;
    /**
     * Countdown read by updateConActivity. Each content callback lowers it by one, and when it is
     * below 1 an updateConList event is posted and it returns to 99. Starting at 99, 100 calls are
     * needed before the first post.
     */
    public int conUpdate = 99;
    /**
     * Beacons keyed by the string u.getStringFromMyBeacon builds for each one; initMyBeaconMap
     * rebuilds it wholesale.
     */
    public Map<String, Beacon> beaconMap = new HashMap<String, Beacon>();
    /**
     * Lazily loaded beacon list; null means it has not been read from preferences yet.
     */
    public List<Beacon> bl;
    /**
     * When true, getCampaigns, getOnboarding and getGeofences build path-style URLs from the api
     * key instead of calling the query-string endpoints.
     */
    public boolean SETTING_USE_STATIC_URLS = false;


    /**
     * Fetches the campaign list on its own, outside the combined package, and merges it through
     * setCampaigns.
     */
    private void getCampaigns() {
        String tmp_resource = "";

        String user = Utils.getInstance().getRandomUserId();
        String lang = u.getLanguage();

        // Static form is BASE_URL_CON plus /apiKey/lang, so api key k and language de give
        // BASE_URL_CON/k/de. The other form sends group, user, lang, enc and apiKey as query
        // parameters.
        if (SETTING_USE_STATIC_URLS) {
            tmp_resource = "/" + u.getFeatureApiKey() + "/" + lang;
            tmp_resource = LibConst.getInstance().BASE_URL_CON + tmp_resource;
        } else {
            tmp_resource = "/getCampaigns3?group=true&user=" + user + "&lang=" + lang + "&enc=true&apiKey=" + u.getFeatureApiKey();
            tmp_resource = LibConst.getInstance().BASE_URL_CON + tmp_resource;
        }

        // getSpecialJson takes the full URL built above; the handler callbacks run later, after
        // this method has returned.
        AsyncHttp.getSpecialJson(
                ctx,
                tmp_resource,
                null,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONArray response) {
                        // Campaigns are stored first so that updateConActivity and
                        // u.getFilteredInfotainmentList work on the new data.
                        setCampaigns(response);
                        updateConActivity();

                        u.getFilteredInfotainmentList();

                    }

                    // JsonHttpResponseHandler reports a failure with a plain-text body through
                    // this overload and one with a JSON object body through the next. Both are
                    // overridden with the same logging.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        Log.e(TAG, "JsonHttpResponseHandler.onFailure"
                                + " getCampaigns3");
                        if (throwable != null) {
                            Log.e(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getCause()
                                    + ", details: " + throwable);
                        }

                        // display headers
                        if (headers != null && headers.length > 0) {
                            // Only the first response header is logged here, while getPackage logs
                            // every header.
                            Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                        }

                        // The toast appears only when LibBuildConfig reports a debug build;
                        // otherwise the failure shows up only in the log.
                        if (u.LibBuildConfig().isDEBUG())
                            Toast.makeText(
                                    ctx,
                                    u.LibBuildConfig().getApplicationId()
                                            + ": REST ERROR! getCampaigns3",
                                    Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers, Throwable throwable,
                                          JSONObject jsonObject) {
                        Log.e(TAG, "JsonHttpResponseHandler.onFailure"
                                + " getCampaigns3");

                        if (throwable != null) {
                            Log.e(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getCause()
                                    + ", details: " + throwable);
                        }

                        // display headers
                        if (headers != null && headers.length > 0) {
                            Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                        }

                        if (u.LibBuildConfig().isDEBUG())
                            Toast.makeText(
                                    ctx,
                                    u.LibBuildConfig().getApplicationId()
                                            + ": REST ERROR! getCampaigns3",
                                    Toast.LENGTH_SHORT).show();
                    }
                });
    }


    private void getStops() {
    }

    /**
     * Loads the infotainment filter categories; on success setFilterCategories stores and sorts
     * them.
     */
    private void getFilterCategories() {

        String rest = "/getFilterCategories?apiKey=" + u.getFeatureApiKey() + "&lang="
                + u.getLanguage() + "&appId=" + ctx.getPackageName() + "&user=" + u.getRandomUserId();
        // Both branches prepend the same BASE_URL_CON, so SETTING_USE_STATIC_URLS does not change
        // this URL.
        if (SETTING_USE_STATIC_URLS) {
            rest = LibConst.getInstance().BASE_URL_CON + rest;
        } else {
            rest = LibConst.getInstance().BASE_URL_CON + rest;
        }


        AsyncHttp.getSpecialJson(
                ctx,
                rest,
                null,
                new
                        JsonHttpResponseHandler() {
                            @Override
                            public void onFailure(
                                    int statusCode,
                                    Header[] headers,
                                    String responseString,
                                    Throwable throwable) {
                                Log.e(TAG, "JsonHttpResponseHandler.onFailure" + " getFilterCategories");
                                if (throwable != null) {
                                    Log.e(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getCause()
                                            + ", details: " + throwable);
                                }

                                // display headers
                                if (headers != null && headers.length > 0) {
                                    Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                                }

                                if (u.LibBuildConfig().isDEBUG())
                                    Toast.makeText(
                                            ctx,
                                            u.LibBuildConfig().getApplicationId()
                                                    + ": REST ERROR! getFilterCategories",
                                            Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, JSONArray response) {
                                // Stores and sorts the categories, then counts one step of the
                                // updateConList countdown.
                                setFilterCategories(response);
                                updateConActivity();
                            }
                        });
    }

    /**
     * Loads the icons for the filter categories and hands the JSON array to
     * setFilterCategoryIcons.
     */
    private void getAllFilterIcons() {

        String rest = "/getAllFilterIcons?apiKey=" + u.getFeatureApiKey()
                + "&user=" + u.getRandomUserId();
        rest = LibConst.getInstance().BASE_URL_CON + rest;


        AsyncHttp.getSpecialJson(
                ctx,
                rest,
                null,
                new
                        JsonHttpResponseHandler() {
                            @Override
                            public void onFailure(
                                    int statusCode,
                                    Header[] headers,
                                    String responseString,
                                    Throwable throwable) {
                                Log.e(TAG, "JsonHttpResponseHandler.onFailure" + " getFilterCategoryIcon");
                                if (throwable != null) {
                                    Log.e(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getCause()
                                            + ", details: " + throwable);
                                }

                                // display headers
                                if (headers != null && headers.length > 0) {
                                    Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                                }

                                if (u.LibBuildConfig().isDEBUG())
                                    Toast.makeText(
                                            ctx,
                                            u.LibBuildConfig().getApplicationId()
                                                    + ": REST ERROR! getFilterCategoryIcon",
                                            Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, JSONArray response) {
                                setFilterCategoryIcons(response);
                                updateConActivity();
                            }
                        });
    }

    /**
     * Loads banners on their own and stores them via setBanners, then counts one countdown step.
     */
    private void getBanners() {

        String urlSt = "/getBanners?apiKey=" + u.getFeatureApiKey() + "&user=" + u.getRandomUserId();
        urlSt = LibConst.getInstance().BASE_URL_CON + urlSt;


        AsyncHttp.getSpecialJson(ctx, urlSt, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure getBanners");
                if (throwable != null) {
                    Log.e(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getCause()
                            + ", details: " + throwable);
                }

                // display headers
                if (headers != null && headers.length > 0) {
                    Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                }
                if (u.LibBuildConfig().isDEBUG())
                    Toast.makeText(
                            ctx,
                            u.LibBuildConfig().getApplicationId() + ": REST ERROR! getBanners",
                            Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                setBanners(response);
                updateConActivity();
            }
        });
    }


    /**
     * In static mode the api key is appended right after /onboarding on BASE_URL_CAP. Otherwise
     * the getOnboarding query carries the user and application id.
     */
    private void getOnboarding() {
        String urlGU;

        if (SETTING_USE_STATIC_URLS) {
            urlGU = LibConst.getInstance().BASE_URL_CAP + "/onboarding" + u.getFeatureApiKey();
        } else {
            urlGU = "/getOnboarding?apiKey=" + u.getFeatureApiKey() + "&user=" + u.getRandomUserId() + "&appId=" + u.LibBuildConfig().getApplicationId();
            urlGU = LibConst.getInstance().BASE_URL_CON + urlGU;
        }

        AsyncHttp.getSpecialJson(ctx, urlGU, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.i(TAG, "AsyncHttpResponseHandler.onSuccess" + " getOnboarding");
                if (response != null) {
                    Log.i(TAG, "ONBOARDING RESULT: " + response.toString());
                }
                // Receives the whole array here, whereas getPackage passes only this application's
                // entry from an onboarding object.
                setOnboarding(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure" + " getOnboarding");
                if (throwable != null) {
                    Log.e(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getCause()
                            + ", details: " + throwable);
                }

                // display headers
                if (headers != null && headers.length > 0) {
                    Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                }
                if (u.LibBuildConfig().isDEBUG())
                    Toast.makeText(
                            ctx,
                            u.LibBuildConfig().getApplicationId() + ": REST ERROR! getOnboarding",
                            Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches geofences from BASE_URL_GEO, either by path or through the getGeofences2 query.
     */
    private void getGeofences() {
        String urlGU;

        if (SETTING_USE_STATIC_URLS) {
            urlGU = LibConst.getInstance().BASE_URL_GEO + "/" + u.getFeatureApiKey();
        } else {
            urlGU = "/getGeofences2?apiKey=" + u.getFeatureApiKey() + "&user=" + u.getRandomUserId();
            urlGU = LibConst.getInstance().BASE_URL_GEO + urlGU;
        }
        AsyncHttp.getSpecialJson(ctx, urlGU, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.i(TAG,
                        "AsyncHttpResponseHandler.onSuccess"
                                + " getGeofences");
                if (response != null) {
                    Log.i(TAG, "GEOFENCES RESULT: " + response.toString());

                }
                setGeofences(response);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure" + " getGeofences");
                if (throwable != null) {
                    Log.e(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getCause()
                            + ", details: " + throwable);
                }

                // display headers
                if (headers != null && headers.length > 0) {
                    Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                }
                if (u.LibBuildConfig().isDEBUG())
                    Toast.makeText(
                            ctx,
                            u.LibBuildConfig().getApplicationId() + ": REST ERROR! getGeofences",
                            Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Requests the getGeofences endpoint and parses the result inline rather than through
     * setGeofences, with the same fallback to an empty list.
     */
    private void getBasicLoyalty() {
        String urlGU = "/getGeofences?apiKey=" + u.getFeatureApiKey() + "&user=" + u.getRandomUserId();
        urlGU = LibConst.getInstance().BASE_URL_GEO + urlGU;

        AsyncHttp.getSpecialJson(ctx, urlGU, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.i(TAG,
                        "AsyncHttpResponseHandler.onSuccess"
                                + " getGeofences");
                if (response != null) {
                    Log.i(TAG, "GEOFENCES RESULT: " + response.toString());
                }

                List<Geofence> tmpGeofences;
                try {
                    // A payload Gson cannot parse becomes an empty list, which still replaces the
                    // geofences held by Utils.
                    tmpGeofences = u.getGson().fromJson(response.toString(), new TypeToken<List<Geofence>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    tmpGeofences = new ArrayList<Geofence>();
                }

                u.setGeofences(tmpGeofences);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure" + " getGeofences");
                if (throwable != null) {
                    Log.e(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getCause()
                            + ", details: " + throwable);
                }

                // display headers
                if (headers != null && headers.length > 0) {
                    Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                }
                if (u.LibBuildConfig().isDEBUG())
                    Toast.makeText(
                            ctx,
                            u.LibBuildConfig().getApplicationId() + ": REST ERROR! getGeofences",
                            Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the cached list, reading it from the beacons preference (default "[]") only while bl
     * is still null.
     */
    private List<Beacon> getMyBeaconList() {

        if (bl == null) {
            try {
                bl = u.getGson().fromJson(u.getPrefs().getString("beacons", "[]")
                        , new TypeToken<List<Beacon>>() {
                        }.getType());

            } catch (JsonSyntaxException e) {
                Log.w(TAG, "migrating from xml to json");
                // A stored value that Gson cannot parse is deleted, so the next read starts from
                // the empty default instead of failing again.
                u.getPrefs().edit().remove("beacons").apply();
                bl = new ArrayList<Beacon>();
            }
        }
        return bl;
    }

    /**
     * Rebuilds beaconMap from the given list, falling back to the cached or stored list when it is
     * null. Clearing first drops beacons missing from the new list. When two beacons map to the
     * same key, only the later one is kept.
     */
    private void initMyBeaconMap(List<Beacon> blist) {

        if (null == blist) {
            blist = getMyBeaconList();
        }
        // Logs whether blist is null; true here means even the fallback produced no list.
        Log.i(TAG, "blist: " + (blist == null));

        beaconMap.clear();
        for (Beacon b : blist) {
            beaconMap.put(u.getStringFromMyBeacon(b), b);
        }
    }


    /**
     * Uses getJson with a bare path, unlike the getSpecialJson calls that prepend a LibConst base
     * URL. On success the beacon list is replaced through setBeacons.
     */
    private void getBasicBeacons() {
        Log.i(TAG, "getBasicBeacons");
        String urlGU = "/beacons?apiKey="
                + u.getFeatureApiKey();
        AsyncHttp.getJson(ctx, urlGU, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                setBeacons(response);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "AsyncHttpResponseHandler.onFailure" + " beacons");

                if (u.LibBuildConfig().isDEBUG())
                    Toast.makeText(
                            ctx,
                            u.LibBuildConfig().getApplicationId() + ": REST ERROR! beacons",
                            Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Issues two independent requests, app features and feature instances. Their responses may
     * arrive in either order, and each updates Utils separately.
     */
    private void getBasicFeatures() {
        Log.i(TAG, "getBasicFeatures feature");

        // Makes sure the LibConst instance exists for this context before any request is built.
        LibConst.createInstance(ctx);
        String urlGU = "/getAppFeatures?apiKey="
                + u.getFeatureApiKey() + "&appId=" + u.LibBuildConfig().getApplicationId();
        AsyncHttp.getJson(ctx, urlGU, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                u.setFeatures(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG,
                        "AsyncHttpResponseHandler.onFailure"
                                + " features");
                if (u.LibBuildConfig().isDEBUG())
                    Toast.makeText(
                            ctx,
                            u.LibBuildConfig().getApplicationId() + ": REST ERROR! features",
                            Toast.LENGTH_SHORT).show();
            }
        });

        Log.i(TAG, "getBasicFeatureInstances feature instances");
        String urlGU2 = "/getAppFeatureInstances?apiKey="
                + u.getFeatureApiKey() + "&appId=" + u.LibBuildConfig().getApplicationId();
        AsyncHttp.getJson(ctx, urlGU2, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                u.setFeatureInstances(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG,
                        "AsyncHttpResponseHandler.onFailure"
                                + " feature instances");
                if (u.LibBuildConfig().isDEBUG())
                    Toast.makeText(
                            ctx,
                            u.LibBuildConfig().getApplicationId() + ": REST ERROR! feature instances",
                            Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Parses a campaign JSON array and keeps only the campaigns allowed for this app. It merges
     * them into the campaigns stored before, then rebuilds the infotainment list from the merged
     * set.
     */
    public void setCampaigns(String response) {
        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess"
                + " getCampaigns");

        String tmp = response.toString();
        List<Campaign> tmpCampaigns = new ArrayList<Campaign>();

        if (tmp != null) {

            tmpCampaigns = u.getGson().fromJson(tmp, new TypeToken<List<Campaign>>() {
            }.getType());

            List<Campaign> filteredCampaignList = new ArrayList<Campaign>();
            // Read from the host app's resources, so an app marks itself as a test app through the
            // setting_trm_is_test_app boolean.
            boolean IS_TEST_APP = ctx.getResources().getBoolean(R.bool.setting_trm_is_test_app);
            for (Campaign c : tmpCampaigns) {
                // test campaigns are only kept in test apps; a missing flag counts as a regular campaign
                if ((c.getTestCampaign() != null && IS_TEST_APP && c.getTestCampaign())
                        || c.getTestCampaign() == null || !c.getTestCampaign()) {
                    filteredCampaignList.add(c);
                }
            }
            // Only the filtered list of this response is written to the campaigns preference, not
            // the merged list built below.
            tmp = u.getGson().toJson(filteredCampaignList);
            Log.i(TAG, "CONTENT RESULT1: " + tmp);
            u.getPrefs().edit().putString("campaigns", tmp).apply();
            tmpCampaigns = filteredCampaignList;
        }


        // Merge rule: each stored campaign whose id matches a fetched one is removed, and all
        // fetched campaigns are appended. Stored ids 1 and 2 with fetched ids 2 and 3 end as 1,
        // fetched 2, fetched 3. Fetched data thus replaces stored data, while campaigns known only
        // from storage remain.
        List<Campaign> previousStoredCampaigns = u.getStoredCampaigns();

        List<Campaign> campaignsToDelete = new ArrayList<>();
        for (Campaign tmpCampaign : tmpCampaigns) {

            for (Campaign previousStoredCampaign : previousStoredCampaigns) {
                if (tmpCampaign.getId() == previousStoredCampaign.getId()) {
                    campaignsToDelete.add(previousStoredCampaign);
                }
            }
        }

        previousStoredCampaigns.removeAll(campaignsToDelete);

        previousStoredCampaigns.addAll(tmpCampaigns);

        // Filled solely from the merged campaigns' content, so the infotainment list always
        // matches the campaign set passed to Utils below.
        ArrayList<Infotainment> tmpInfotainments = new ArrayList<Infotainment>();
        u.getStoredInfotainments();

        for (Campaign campaign : previousStoredCampaigns) {
            // Campaigns with null or empty content add nothing.
            if (campaign.getCampaignContent() != null
                    && campaign.getCampaignContent().size() > 0) {
                for (Infotainment infotainment : campaign.getCampaignContent()) {
                    tmpInfotainments.add(infotainment);
                }
            }
        }
        u.setCampaigns(previousStoredCampaigns);
        u.setInfotainments(tmpInfotainments);

        Log.i(TAG, "getContent end");

    }

    /**
     * Converts the array to text and reuses the string overload, so both paths share one parser.
     */
    public void setCampaigns(JSONArray response) {
        String tmp = response.toString();
        setCampaigns(tmp);

    }

    /**
     * Stores the raw text under filterCategories, parses it and sorts by InfotainmentType's
     * natural order before passing it to Utils. The preference keeps the server's order.
     */
    private void setFilterCategories(String response) {
        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess"
                + " setFilterCategories");


        List<InfotainmentType> tmpFilterCategories = new ArrayList<InfotainmentType>();

        String tmp = response.toString();

        if (tmp != null) {
            Log.i(TAG, "FILTER_CAT RESULT1: " + tmp);
            u.getPrefs().edit().putString("filterCategories", tmp).apply();
        }

        // No JsonSyntaxException is caught here, so a malformed payload propagates to the caller;
        // in getPackage that skips every setter after this one.
        tmpFilterCategories = u.getGson().fromJson(tmp, new TypeToken<List<InfotainmentType>>() {
        }.getType());

        Collections.sort(tmpFilterCategories);

        u.setFilterCategories(tmpFilterCategories);

    }

    private void setFilterCategories(JSONArray response) {

        String tmp = response.toString();
        setFilterCategories(tmp);
    }

    /**
     * Follows the same store-then-parse pattern as setFilterCategories, without sorting; a parse
     * error likewise propagates.
     */
    private void setFilterCategoryIcons(String response) {
        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess"
                + " setFilterCategoryIcons");

        List<InfotainmentTypeIcon> tmpFilterCategoryIcons = new ArrayList<InfotainmentTypeIcon>();

        String tmp = response.toString();

        if (tmp != null) {
            Log.i(TAG, "FILTER_CAT_ICON RESULT1: " + tmp);
            u.getPrefs().edit().putString("filterCategoryIcons", tmp).apply();
        }

        tmpFilterCategoryIcons = u.getGson().fromJson(tmp, new TypeToken<List<InfotainmentTypeIcon>>() {
        }.getType());

        u.setFilterCategoryIcons(tmpFilterCategoryIcons);

    }

    private void setFilterCategoryIcons(JSONArray response) {

        String tmp = response.toString();
        setFilterCategoryIcons(tmp);
    }

    /**
     * Stores the raw banner text under banners, parses it and hands the list to Utils; a parse
     * error propagates as in the category setters.
     */
    private void setBanners(String response) {
        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess" + " setBanners");

        List<Banner> tmpBanners;

        String tmp = response.toString();

        if (tmp != null) {
            Log.i(TAG, "BANNERS_CAT RESULT: " + tmp);
            u.getPrefs().edit().putString("banners", tmp).apply();
        }

        tmpBanners = u.getGson().fromJson(tmp, new TypeToken<List<Banner>>() {
        }.getType());

        u.setBanners(tmpBanners);
    }

    private void setBanners(JSONArray response) {

        String tmp = response.toString();
        setBanners(tmp);
    }

    /**
     * Unlike the banner and category setters, a parse error here becomes an empty list, and
     * nothing is written to preferences.
     */
    private void setOnboarding(String response) {
        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess" + " setOnboarding");

        List<Onboarding> tmpOnboarding;

        try {
            tmpOnboarding = u.getGson().fromJson(response, new TypeToken<List<Onboarding>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            tmpOnboarding = new ArrayList<Onboarding>();
        }

        u.setOnboarding(tmpOnboarding);
    }

    private void setOnboarding(JSONArray response) {

        String tmp = response.toString();
        setOnboarding(tmp);
    }

    /**
     * A malformed geofence payload becomes an empty list, which clears the geofences held by
     * Utils.
     */
    private void setGeofences(String response) {
        List<Geofence> tmpGeofences;
        try {
            tmpGeofences = u.getGson().fromJson(response, new TypeToken<List<Geofence>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            tmpGeofences = new ArrayList<Geofence>();
        }

        u.setGeofences(tmpGeofences);
    }

    private void setGeofences(JSONArray response) {

        String tmp = response.toString();
        setGeofences(tmp);
    }


    /**
     * Persists the language list under languages and passes the parsed strings to Utils; only
     * getPackage calls it.
     */
    private void setLanguages(String response) {
        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess" + " setLanguages");

        List<String> tmpLangs;

        String tmp = response.toString();

        if (tmp != null) {
            Log.i(TAG, "LANGUAGES_CAT RESULT: " + tmp);
            u.getPrefs().edit().putString("languages", tmp).apply();
        }

        tmpLangs = u.getGson().fromJson(tmp, new TypeToken<List<String>>() {
        }.getType());

        u.setLanguages(tmpLangs);
    }

    /**
     * Marks CONTENT_CACHE as done with Once and restarts its cache timer, then requests the
     * content package and the user's filters. Any exception ends the method without being
     * rethrown, so init and onEvent carry on.
     */
    public void getBasicContent() {
        try {
            Log.i(TAG, "getBasicContent");
            LibConst.createInstance(ctx);

            jonathanfinerty.once.Once
                    .initialise(ctx);
            jonathanfinerty.once.Once
                    .markDone("CONTENT_CACHE");

            CacheController cacheController = CacheController.getInstance();
            cacheController.updateCacheTimer("CONTENT_CACHE");


            // The measured time covers only issuing the request, since results arrive later in the
            // handler callbacks.
            Date start = new Date();

            getPackage();

            Date endDate = new Date();
            long differenz = endDate.getTime() - start.getTime();

            Log.i(TAG, "getBasicContent: package took " + differenz + " ms");

            // Filters are requested right after the package request is issued. The two responses
            // are independent, and each calls updateConActivity.
            getMyFilters2();

        } catch (Exception e) {

        }
    }

    /**
     * Filter endpoint on BASE_URL_CON. It reads the result field of the returned JSON object and
     * passes it to setMyFilters.
     */
    private void getMyFilters() {

        String tmp_resource = LibConst.getInstance().BASE_URL_CON + "/getMyFilters?apiKey=" + u.getFeatureApiKey() + "&user=" + u.getRandomUserId();

        AsyncHttp.getSpecialJson(
                ctx,
                tmp_resource,
                null,
                new
                        JsonHttpResponseHandler() {
                            @Override
                            public void onFailure(
                                    int statusCode,
                                    Header[] headers,
                                    String responseString,
                                    Throwable throwable) {
                                Log.e(TAG, "JsonHttpResponseHandler.onFailure" + " getMyFilters");
                                if (throwable != null) {
                                    Log.e(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getCause()
                                            + ", details: " + throwable);
                                }

                                // display headers
                                if (headers != null && headers.length > 0) {
                                    Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                                }

                                if (u.LibBuildConfig().isDEBUG())
                                    Toast.makeText(
                                            ctx,
                                            u.LibBuildConfig().getApplicationId()
                                                    + ": REST ERROR! getMyFilters",
                                            Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, JSONObject response) {
                                String tmp = "";
                                try {
                                    // When result is missing, the error is printed and an empty
                                    // string still goes on to setMyFilters and the countdown.
                                    tmp = response.getString("result");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                setMyFilters(tmp);
                                updateConActivity();
                            }
                        });
    }

    /**
     * Requests the filters by path, BASE_URL_MY/apiKey/filter/userId, so api key k and user 7 give
     * BASE_URL_MY/k/filter/7.
     */
    private void getMyFilters2() {

        String tmp_resource = LibConst.getInstance().BASE_URL_MY + "/" + u.getFeatureApiKey() + "/filter" + "/" + u.getRandomUserId();

        final String finalTmp_resource = tmp_resource;
        AsyncHttp.getSpecialJson(
                ctx,
                finalTmp_resource,
                null,
                new
                        JsonHttpResponseHandler() {
                            @Override
                            public void onFailure(
                                    int statusCode,
                                    Header[] headers,
                                    String responseString,
                                    Throwable throwable) {
                                Log.e(TAG, "JsonHttpResponseHandler.onFailure" + " getMyFilters");
                                if (throwable != null) {
                                    Log.e(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getCause()
                                            + ", details: " + throwable);
                                }

                                // display headers
                                if (headers != null && headers.length > 0) {
                                    Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                                }

                                if (u.LibBuildConfig().isDEBUG())
                                    Toast.makeText(
                                            ctx,
                                            u.LibBuildConfig().getApplicationId()
                                                    + ": REST ERROR! getMyFilters",
                                            Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, JSONObject response) {
                                // onAppClosed may have cleared u while the request was pending, so
                                // it is re-created before use.
                                if (u == null) {
                                    u = Utils.getInstance().init(ctx);
                                }
                                String tmp = "";
                                try {
                                    tmp = response.getString("result");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                setMyFilters(tmp);
                                updateConActivity();
                            }
                        });
    }

    /**
     * Fetches the property segment list and hands the raw JSON text to u.setProperties, whereas
     * setProperty parses it into TrmProperty objects first.
     */
    private void getMyPropertySegment() {

        String urlGU = LibConst.getInstance().BASE_URL_CON + "/getMyPropertySegment?apiKey=" + u.getFeatureApiKey()
                + "&package=" + u.LibBuildConfig().getApplicationId() + "&user=" + u.getRandomUserId();

        AsyncHttp.getSpecialJson(ctx, urlGU, null, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure" + " getMyPropertySegment");
                if (throwable != null) {
                    Log.e(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getCause()
                            + ", details: " + throwable);
                }

                // display headers
                if (headers != null && headers.length > 0) {
                    Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                }
                if (u.LibBuildConfig().isDEBUG())
                    Toast.makeText(
                            ctx,
                            u.LibBuildConfig().getApplicationId() + ": REST ERROR! getMyPropertySegment",
                            Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                Log.i(TAG, "AsyncHttpResponseHandler.onSuccess" + " getMyPropertySegment");
                if (response != null) {
                    Log.i(TAG, "PROPERTY_SEGMENT RESULT: " + response.toString());
                }
                u.setProperties(response.toString());
                updateConActivity();
            }
        });
    }

    /**
     * Passes the filter string to Utils unchanged.
     */
    private void setMyFilters(String response) {
        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess"
                + " setMyFilters");

        u.setMyFilters(response);


    }

    /**
     * Parses habit configuration entries and replaces those held by Utils; a syntax error yields
     * an empty list.
     */
    private void setHabitConfig(String response) {

        List<HabitConfig> tmpHabitConfigs;
        try {
            tmpHabitConfigs = u.getGson().fromJson(response, new TypeToken<List<HabitConfig>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            tmpHabitConfigs = new ArrayList<HabitConfig>();
        }

        u.setHabitConfigs(tmpHabitConfigs);
    }

    private void setHabitConfig(JSONArray response) {

        String tmp = response.toString();
        setHabitConfig(tmp);
    }

    /**
     * Parses property entries with the same empty-list fallback and passes the typed list to
     * Utils.
     */
    private void setProperty(String response) {

        List<TrmProperty> tmpProperties;
        try {
            tmpProperties = u.getGson().fromJson(response, new TypeToken<List<TrmProperty>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            tmpProperties = new ArrayList<TrmProperty>();
        }

        u.setProperties(tmpProperties);
    }


    /**
     * Parses the beacon array into bl, persists the raw text under beacons and rebuilds beaconMap.
     * Any exception is logged; if parsing fails, bl, the preference and the map keep their
     * previous contents.
     */
    public void setBeacons(JSONArray response) {
        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess" + " getBeacons");

        try {


            String tmp = response.toString();
            bl = u.getGson().fromJson(tmp, new TypeToken<List<Beacon>>() {
            }.getType());


            if (tmp != null) {
                Log.i(TAG, "BEACON RESULT1: " + tmp);
                u.getPrefs().edit().putString("beacons", tmp).apply();
            }

            // Passing the new list avoids the preference fallback in initMyBeaconMap.
            initMyBeaconMap(bl);
        } catch (Exception e) {
            Log.e(TAG, "setBeacons: there was some problem", e);
        }

    }


    /**
     * Downloads the user's feedback events only when no feedback_events preference exists. After
     * one successful load it returns at once, for as long as that preference is kept.
     */
    private void getStoredInteractions() {
        Log.i(TAG, "getStoredInteractions");

        if (u.getPrefs().contains("feedback_events")) {
            return;
        }

        // The request carries the api key, user id and application id, so events are loaded per
        // user and app.
        String urlGU = "/getMyFeedbackEvents?apiKey=" + u.getFeatureApiKey() + "&user=" + u.getRandomUserId() + "&appId=" + u.LibBuildConfig().getApplicationId();

        urlGU = LibConst.getInstance().BASE_URL_CON + urlGU;

        AsyncHttp.getSpecialJson(
                ctx,
                urlGU,
                null,
                new
                        JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, JSONArray response) {
                                List<FeedbackEvent> feedbackEvents = new ArrayList<FeedbackEvent>();
                                // A dedicated Gson with this date pattern is built so that the
                                // date fields of FeedbackEvent parse; the shared Gson from Utils
                                // is not used here.
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
                                gsonBuilder.setDateFormat(DATE_FORMAT);
                                Gson gson = gsonBuilder.create();
                                feedbackEvents = gson.fromJson(response.toString(), new TypeToken<List<FeedbackEvent>>() {
                                }.getType());

                                // The raw response is persisted before Utils receives the parsed
                                // events; this preference is what the early return above checks.
                                u.getPrefs().edit().putString("feedback_events", response.toString()).apply();
                                u.initFeedbackEvents(feedbackEvents);
                                updateConActivity();

                            }

                            @Override
                            public void onFailure(
                                    int statusCode,
                                    Header[] headers,
                                    String responseString,
                                    Throwable throwable) {
                                Log.e(TAG, "JsonHttpResponseHandler.onFailure"
                                        + " getMyFeedbackEvents");
                                if (throwable != null) {
                                    Log.e(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getCause()
                                            + ", details: " + throwable);
                                }

                                // display headers
                                if (headers != null && headers.length > 0) {
                                    Log.i(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + headers[0].getValue());
                                }

                                if (u.LibBuildConfig().isDEBUG())
                                    Toast.makeText(
                                            ctx,
                                            u.LibBuildConfig().getApplicationId()
                                                    + ": REST ERROR! getMyFeedbackEvents",
                                            Toast.LENGTH_SHORT).show();
                            }
                        });
    }


    /**
     * Loads the content package with a callback built once and reused. Both outcomes clear
     * shouldBufferBanners and release the banners held in the buffer, so banner display does not
     * stay blocked when the package fails.
     */
    private void getPackage() {
        if (utilsCallback == null) {
            utilsCallback = new Utils.RestCallback() {
                @Override
                public void onSuccess() {
                    // u may be null after onAppClosed, so it is rebuilt before the flag is
                    // cleared.
                    if (u == null) {
                        u = Utils.getInstance().init(ctx);
                    }
                    u.shouldBufferBanners = false;
                    getCampaignBannerHelper().getBannersFromBuffer();
                }

                @Override
                public void onFailed() {
                    if (u == null) {
                        u = Utils.getInstance().init(ctx);
                    }
                    u.shouldBufferBanners = false;
                    getCampaignBannerHelper().getBannersFromBuffer();
                }
            };
        }
        getPackage(utilsCallback);
    }


    /**
     * Fetches the combined content package for the current language from BASE_URL_PKG/apiKey/lang
     * and feeds each section to its setter, then reports to the callback.
     */
    private void getPackage(final Utils.RestCallback callback) {

        String tmp_resource = "";

        Utils.getInstance().getRandomUserId();

        String lang = u.getLanguage();
        tmp_resource = "/" + u.getFeatureApiKey() + "/" + lang;

        tmp_resource = LibConst.getInstance().BASE_URL_PKG + tmp_resource;

        AsyncHttp.getSpecialJson(
                ctx,
                tmp_resource,
                null,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {

                        // u is re-created here because onAppClosed may have nulled it while the
                        // request was pending.
                        if (u == null) {
                            u = Utils.getInstance().init(ctx);
                        }
                        // Each section defaults to an empty array, so a package that lacks a key
                        // replaces that stored list with an empty one. Campaigns come first so the
                        // later steps see the current campaigns.
                        setCampaigns(response.optString("campaign", "[]"));
                        setFilterCategories(response.optString("infotainmentType", "[]"));
                        setFilterCategoryIcons(response.optString("infotainmentTypeIcon", "[]"));
                        // Onboarding is nested per application id. Without an onboarding object
                        // the previous onboarding data stays as it is; without an entry for this
                        // app an empty list is set.
                        if (response.optJSONObject("onboarding") != null) {
                            setOnboarding(response.optJSONObject("onboarding").optString(u.LibBuildConfig().getApplicationId(), "[]"));
                        }
                        setBanners(response.optString("banner", "[]"));
                        setGeofences(response.optString("geofence", "[]"));
                        setLanguages(response.optString("languages", "[]"));
                        setProperty(response.optString("property", "[]"));
                        setHabitConfig(response.optString("habitConfig", "[]"));
                        // Runs after campaigns and categories are set, so the filtered
                        // infotainment list reflects this package before the countdown step.
                        u.getFilteredInfotainmentList();
                        updateConActivity();
                        // Reports CONTENT_CACHE to Utils as updated before the callback releases
                        // buffered banners.
                        u.isCacheUpdate("CONTENT_CACHE", true);
                        if (callback != null) {
                            callback.onSuccess();
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        Log.e(TAG, "JsonHttpResponseHandler.onFailure"
                                + " getPackage");
                        if (throwable != null) {
                            Log.e(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getCause()
                                    + ", details: " + throwable);
                        }

                        // display headers
                        if (headers != null && headers.length > 0) {
                            for (Header literal : headers) {
                                Log.i(TAG,
                                        "FAILURE: " + statusCode + ", " + literal.getName() + literal.getValue());
                            }
                        }

                        if (u.LibBuildConfig().isDEBUG())
                            Toast.makeText(
                                    ctx,
                                    u.LibBuildConfig().getApplicationId()
                                            + ": REST ERROR! getPackage",
                                    Toast.LENGTH_SHORT).show();

                        // The callback runs in both failure overloads, so buffered banners are
                        // released even when no content arrived.
                        if (callback != null) {
                            callback.onFailed();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers, Throwable throwable,
                                          JSONObject jsonObject) {
                        Log.e(TAG, "JsonHttpResponseHandler.onFailure"
                                + " getPackage");

                        if (throwable != null) {
                            Log.e(TAG, "FAILURE: " + statusCode + ", cause: " + throwable.getCause()
                                    + ", details: " + throwable);
                        }

                        // display headers
                        if (headers != null && headers.length > 0) {
                            for (Header literal : headers) {
                                Log.i(TAG,
                                        "FAILURE: " + statusCode + ", " + literal.getName() + literal.getValue());
                            }
                        }

                        if (u.LibBuildConfig().isDEBUG())
                            Toast.makeText(
                                    ctx,
                                    u.LibBuildConfig().getApplicationId()
                                            + ": REST ERROR! getPackage",
                                    Toast.LENGTH_SHORT).show();

                        if (callback != null) {
                            callback.onFailed();
                        }
                    }
                });
    }

    /**
     * Only DATA_PROPERTY yields a value, the properties from Utils; any other name returns null.
     */
    @Deprecated
    public Object getData(String name) {

        switch (name) {
            case DATA_PROPERTY: {

                return Utils.getInstance().getProperties();
            }
        }

        return null;
    }

    /**
     * Resets state so the next init repeats the one-time loading and rebuilds the banner helper.
     * ctx, beacon data and the EventBus registration remain, and init's isRegistered check avoids
     * registering twice.
     */
    public void onAppClosed(Context ctx) {
        try {
            // reset global state
            alreadyInitialized = false;
            u = null;
            cbh = null;
        } catch (Exception e) {
            Log.w(TAG, "onAppClosed: something went wrong", e);
        }
    }

    /**
     * Keeps the map in tmm and forwards it to Utils; an exception, for instance when init has not
     * set u, is caught and ignored.
     */
    public void updateRalneVikLocations(Map<String, String> locations) {
        try {
            this.tmm = locations;
            u.updateRalneVikLocations(locations);
        } catch (Exception e) {

        }
    }

    /**
     * Uses u directly, so init must have run first or the call throws.
     */
    public void setTicketingBridge(TrmTicketingBridge ticketingBridge) {


        u.setTicketingBridge(ticketingBridge);
    }

    /**
     * Goes through Utils.getInstance() directly, so unlike setTicketingBridge it does not depend
     * on u being set.
     */
    public void setTrackingBridge(TrmTrackingBridge trackingBridge) {
        Utils.getInstance().setTrackingBridge(trackingBridge);
    }

    /**
     * Creates the helper on first use with the current ctx; after onAppClosed a new one is built
     * on the next call.
     */
    public CampaignBannerHelper getCampaignBannerHelper() {
        if (cbh == null) {
            cbh = new CampaignBannerHelper(ctx);
        }
        return cbh;
    }

    /**
     * Runs only when the setting_trm_has_ticketing resource is true. If the ticketing user is
     * logged in, their e-mail is registered with Utils now; otherwise it is registered on the next
     * login or logout event.
     */
    private void handleTicketInit() {
        boolean hasTicketingEnabled = ctx.getResources().getBoolean(R.bool.setting_trm_has_ticketing);
        if (!hasTicketingEnabled) return;

        // If the probe throws, the method returns before any listener is added, so ticketing stays
        // unlinked for this init.
        try {
            // probe whether the ticketing library is reachable
            TrmTicketing.isUserLoggedIn(ctx);
        } catch (Exception e) {
            Log.w(TAG, "handleTicketInit: having trouble accessing Tickeos library", e);
            return;
        }

        if (TrmTicketing.isUserLoggedIn(ctx)) {
            u.registerEmail(TrmTicketing.getCurrentUser(ctx));
        } else {
            // Both events register again, so a logout also pushes whatever getCurrentUser returns
            // at that moment.
            TrmTicketing.addLoginEventListener(new TrmTicketingBridge.LoginEventListener() {
                @Override
                public void onUserLoggedIn() {
                    u.registerEmail(TrmTicketing.getCurrentUser(ctx));
                }

                @Override
                public void onUserLoggedOut() {
                    u.registerEmail(TrmTicketing.getCurrentUser(ctx));
                }
            });
        }

    }


    /**
     * Called from content success handlers, so the number of handlers that complete decides when
     * listeners of updateConList refresh; one getPackage success counts once.
     */
    private void updateConActivity() {
        Log.i(TAG, "FCM updateConActivity: " + conUpdate);
        if (conUpdate < 1) {
            EventBus.getDefault().post(new MessageEvent(
                    "updateConList"));

            conUpdate = 99;
        } else {
            conUpdate = conUpdate - 1;
        }


    }


    /**
     * Stores ctx and obtains Utils. When alreadyInitialized is false it runs the one-time setup:
     * optional ad SDK start, content, stored interactions and ticketing. Later calls still refresh
     * ctx, u, LibConst and Firebase but skip the loading.
     */
    public Trm init(Context ctx) {
        try {
            this.ctx = ctx;

            // Utils is set up before anything else because the loaders below read the api key,
            // language and preferences through u.
            u = Utils.getInstance().init(ctx);

            jonathanfinerty.once.Once.initialise(ctx.getApplicationContext());

            if (!alreadyInitialized) {
                // MobileAds starts only on the first init and only when setting_trm_use_ad_mob is
                // true, using the banner_ad_app_id string resource.
                if (ctx.getResources().getBoolean(R.bool.setting_trm_use_ad_mob)) {
                    MobileAds.initialize(ctx, ctx.getResources().getString(R.string.banner_ad_app_id));
                }
            }

            LibConst.createInstance(ctx);

            // The returned FirebaseApp is used below to look up the instance id token.
            FirebaseApp firebaseApp = FirebaseApp.initializeApp(ctx);


            // EventBus throws when the same subscriber registers twice, so this check is what
            // makes repeated init calls possible.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (!alreadyInitialized) {
                Log.i(TAG, "init subscribe FCM topic: flow_trm_topic");

                getBasicContent();
                getStops();
                getStoredInteractions();

                handleTicketInit();

                // Set only after every step above has returned, so an exception thrown earlier
                // leaves it false and the next init tries again.
                alreadyInitialized = true;
            }

            // The token is read only to log whether one exists; sending tokens happens through
            // UPDATE_FCM events.
            String fcmToken = FirebaseInstanceId.getInstance(
                    firebaseApp).getToken();
            Log.i(TAG, "getInstance FCM TOKEN available: " + (fcmToken != null));

            return ourInstance;
        } catch (Exception e) {
            // Any failure still returns the singleton, so callers cannot tell a failed init from a
            // successful one.
            return ourInstance;
        }
    }

    /**
     * The cast makes the call pick init(Context); without it overload resolution would choose this
     * method again and recurse.
     */
    public Trm init(Activity ctx) {
        try {
            this.ctx = ctx;
            return init((Context) ctx);
        } catch (Exception e) {
            return ourInstance;
        }
    }

    /**
     * Builds one CampaignDetailFragment per onboarding element of type 1 for the given location
     * category, in the elements' sorted order. Elements of other types, or whose infotainment
     * cannot be found, are skipped. An exception returns the fragments built so far.
     */
    public List<Fragment> getOnboardingFragments(String locationCategory) {
        List<Fragment> fragments = new ArrayList<Fragment>();

        try {
            List<Onboarding> onboardings = u
                    .getOnboardingsByLocation(locationCategory);
            Log.i(TAG, "getOnboardingFragments (" + locationCategory + "): " + onboardings.size());

            for (Onboarding onboarding : onboardings) {
                List<OnboardingElement> onBoardElements = onboarding.getOnboardingElement();

                if (onBoardElements == null) continue;


                // Collections.sort reorders the list obtained from the Onboarding, using
                // OnboardingElement's natural order.
                Collections.sort(onBoardElements);

                for (OnboardingElement elem : onBoardElements) {
                    Fragment fragment = null;
                    Bundle args = new Bundle();

                    // Only element type 1 produces a fragment; the default branch leaves fragment
                    // null, and the check below skips it.
                    switch (elem.getElementType()) {
                        case 1: {

                            fragment = new CampaignDetailFragment();
                            Infotainment inf = u.getInfotainmentById(elem
                                    .getElementRef());
                            // continue applies to the enclosing for loop, so the element is
                            // skipped without adding the half-built fragment.
                            if (inf == null) continue;

                            // The infotainment travels as JSON text under infotainmentData in the
                            // fragment arguments.
                            args.putString("infotainmentData", u.getGson().toJson(inf));
                            break;
                        }
                        default:
                            break;
                    }

                    if (fragment == null) continue;
                    fragment.setArguments(args);
                    fragments.add(fragment);

                }
            }
        } catch (Exception e) {

        }

        return fragments;
    }

    /**
     * The Activity is passed both as context and as activity, so the launch happens from it
     * without FLAG_ACTIVITY_NEW_TASK.
     */
    public void startFeature(FeatureConfig config, Activity activity) {
        FeatureInstance featureInstance = config.getFeatureInstance();
        startFeatureInstance(featureInstance, activity, activity);
    }

    /**
     * With only a Context, the campaign, RSS and loyalty screens are launched with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void startFeature(FeatureConfig config, Context ctx) {
        FeatureInstance featureInstance = config.getFeatureInstance();
        startFeatureInstance(featureInstance, ctx);
    }

    public void startFeatureInstance(FeatureInstance featureInstance, Context ctx) {
        startFeatureInstance(featureInstance, ctx, null);
    }

    public void startFeatureInstance(FeatureInstance featureInstance, Activity ctx) {
        startFeatureInstance(featureInstance, ctx, ctx);
    }


    /**
     * Dispatches on the feature code. Code 1 opens the campaign list or grid, 18 the RSS screen,
     * 20 the loyalty activity when enabled, and 21 the ticketing screen. Other codes do nothing,
     * and any exception is caught and ignored.
     */
    public void startFeatureInstance(FeatureInstance featureInstance, Context ctx, Activity activity) {

        try {
            int featureCode;

            // An activity, when given, replaces ctx so that every later launch in this method
            // starts from it.
            if (activity != null) {
                ctx = activity;
            }

            // A null instance defaults to code 1 at position 0-1, so the campaign list opens with
            // no feature config.
            if (null != featureInstance) {
                featureCode = featureInstance.getFeatureCode();
            } else {
                featureCode = 1;
                featureInstance = new FeatureInstance();
                featureInstance.setFeatureCode(featureCode);
                featureInstance.setFeaturePosition("0-1");
            }
            String featurePosition = featureInstance.getFeaturePosition();

            Log.i(TAG, "startFeatureInstance: " + featureInstance.getFeatureCode());
            Intent intent;
            switch (featureCode) {
                case 1:

                    // LibConst.SETTING_USE_CON_GRID chooses the grid activity over the list for
                    // every campaign launch.
                    boolean useGrid = LibConst.SETTING_USE_CON_GRID;
                    Class clazz = useGrid ? CampaignsGridActivity.class : CampaignsActivity.class;

                    if (activity != null) {
                        intent = new Intent(activity, clazz);
                    } else {
                        intent = new Intent(ctx, clazz);
                        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from
                        // a context that is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    // category_filter and category_filters are fixed values; the configured
                    // category travels in filter_category.
                    intent.putExtra("category_filter", 0);
                    intent.putExtra("feature_position", featurePosition);
                    intent.putExtra("category_filters", "");
                    // Options come from the feature config string through getParameterFromConfig2.
                    // Boolean.parseBoolean turns anything but a case-insensitive true, null
                    // included, into false.
                    intent.putExtra("filter_category", u.getParameterFromConfig2(featureInstance
                            .getFeatureConfig(), "filterCategory"));
                    intent.putExtra("show_map", Boolean.parseBoolean(u.getParameterFromConfig2(featureInstance
                            .getFeatureConfig(), "showMap")));
                    intent.putExtra("show_filter_sort", Boolean.parseBoolean(u.getParameterFromConfig2(featureInstance
                            .getFeatureConfig(), "showFilterSort")));
                    intent.putExtra("show_showcases", Boolean.parseBoolean(u.getParameterFromConfig2(featureInstance
                            .getFeatureConfig(), "showShowcases")));
                    intent.putExtra("show_nearby", Boolean.parseBoolean(u.getParameterFromConfig2(featureInstance
                            .getFeatureConfig(), "showNearby")));
                    // The label goes out as activity_name here, while the RSS and loyalty screens
                    // receive it as feature_activity_name.
                    intent.putExtra("activity_name", featureInstance.getLabel());
                    intent.putExtra("activity_is_root", Boolean.parseBoolean(u.getParameterFromConfig2(featureInstance
                            .getFeatureConfig(), "activityIsRoot")));
                    intent.putExtra("activity_package_name", u
                            .getParameterFromConfig2(featureInstance.getFeatureConfig(), "activityPackageName"));

                    if (activity != null) {
                        activity.startActivity(intent);
                    } else {
                        ctx.startActivity(intent);
                    }
                    break;
                case 18:
                    // ctx is already the activity when one was given, so the flag below is added
                    // only for plain contexts.
                    intent = new Intent(ctx, RssActivity.class);
                    if (activity == null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("rss_url", u.getParameterFromConfig2(featureInstance
                            .getFeatureConfig(), "rssUrl"));
                    intent.putExtra("feature_activity_name", featureInstance.getLabel());
                    intent.putExtra("activity_is_root", Boolean.parseBoolean(u.getParameterFromConfig2(featureInstance
                            .getFeatureConfig(), "activityIsRoot")));
                    intent.putExtra("activity_package_name", u
                            .getParameterFromConfig2(featureInstance.getFeatureConfig(), "activityPackageName"));

                    ctx.startActivity(intent);
                    break;
                case 20:
                    // The loyalty screen opens only when setting_trm_loyalty_switch is true;
                    // otherwise nothing starts.
                    boolean shouldLoyaltyBeActivated = ctx.getResources().getBoolean(R.bool.setting_trm_loyalty_switch);
                    if (!shouldLoyaltyBeActivated) break;

                    intent = new Intent();
                    // The class is named by a string and resolved at run time, so a missing
                    // activity surfaces as an exception that the catch below absorbs.
                    intent.setClassName(ctx, "com.siemens.sdk.flow.loyalty.LoyaltyActivity");
                    if (activity == null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("feature_activity_name", featureInstance.getLabel());
                    ctx.startActivity(intent);
                    break;
                case 21:
                    TrmTicketing.showScreen(activity, 4);
                    break;
            }

        } catch (Exception e) {

        }
    }

    /**
     * External ids live in preferences under extidtype_ plus the key; an unknown key returns an
     * empty string.
     */
    public String getExternalId(String key) {
        return u.getPrefs().getString("extidtype_" + key, "");
    }

    /**
     * Overwrites any value stored earlier for the same key.
     */
    public void setExternalId(String key, String value) {
        u.getPrefs().edit().putString("extidtype_" + key, value).apply();
    }

    /**
     * Created lazily with the current ctx and kept for later calls; onAppClosed does not clear it.
     */
    public LoyaltyRedeemHelper getLoyaltyRedeemHelper() {
        if (lrh == null) {
            lrh = new LoyaltyRedeemHelper(ctx);
        }
        return lrh;
    }

    /**
     * Forwards a push message to TrmFirebaseHandler; any exception it throws is caught, so the
     * caller's messaging service continues.
     */
    public void onMessageReceived(Context ctx, RemoteMessage remoteMessage) {
        try {
            TrmFirebaseHandler.onMessageReceived(ctx, remoteMessage);
        } catch (Exception e) {

        }

    }

    /**
     * Segment parameters are kept under extseg_ plus the key, overwriting earlier values.
     */
    public void setExternalSegmentParameter(String key, String value) {
        u.getPrefs().edit().putString("extseg_" + key, value).apply();
    }

    /**
     * Reloads the basic content and notifies the listener.
     *
     * @return always true
     */
    @Deprecated
    public boolean syncData(final ITrmDataSyncListener listener) {
        getBasicContent();
        // onUpdated runs right after getBasicContent returns, which can be before the requested
        // content has arrived; noUpdateNecessary is not called here.
        listener.onUpdated();
        return true;
    }

    /**
     * Each call returns a fresh config with default values; these are inner classes, so they are
     * created through a Trm instance.
     */
    public CampaignConfig getCampaignConfig() {
        return new CampaignConfig();
    }

    public LoyaltyConfig getLoyaltyConfig() {
        return new LoyaltyConfig();
    }

    public TicketingConfig getTicketingConfig() {
        return new TicketingConfig();
    }

    public RssConfig getRssConfig() {
        return new RssConfig();
    }


    /**
     * Supplies the FeatureInstance that startFeature launches.
     */
    public interface FeatureConfig {
        FeatureInstance getFeatureInstance();
    }

    /**
     * Only position and label reach the FeatureInstance, with code 20 and an empty feature config;
     * activityIsRoot and activityPackageName are stored but not passed on.
     */
    public class LoyaltyConfig implements FeatureConfig {
        public String position = "0-8";
        public String activityLabel = "Loyalty";
        public boolean activityIsRoot = false;
        public String activityPackageName = "de.talnolor.main";

        @Override
        public FeatureInstance getFeatureInstance() {
            FeatureInstance fi = new FeatureInstance();
            fi.setFeatureCode(20);
            fi.setFeaturePosition(position);
            fi.setLabel(activityLabel);
            fi.setFeatureConfig("");
            return fi;
        }

        public void setActivityIsRoot(boolean activityIsRoot) {
            this.activityIsRoot = activityIsRoot;
        }

        public void setActivityLabel(String activityLabel) {
            this.activityLabel = activityLabel;
        }

        public void setActivityPackageName(String activityPackageName) {
            this.activityPackageName = activityPackageName;
        }

        public void setPosition(String position) {
            this.position = position;
        }
    }

    /**
     * Shaped like LoyaltyConfig but with code 21, which startFeatureInstance sends to the
     * ticketing screen.
     */
    public class TicketingConfig implements FeatureConfig {
        public String position = "0-9";
        public String activityLabel = "Ticketing";
        public boolean activityIsRoot = false;
        public String activityPackageName = "de.talnolor.main";

        @Override
        public FeatureInstance getFeatureInstance() {
            FeatureInstance fi = new FeatureInstance();
            fi.setFeatureCode(21);
            fi.setFeaturePosition(position);
            fi.setLabel(activityLabel);
            fi.setFeatureConfig("");
            return fi;
        }

        public void setActivityIsRoot(boolean activityIsRoot) {
            this.activityIsRoot = activityIsRoot;
        }

        public void setActivityLabel(String activityLabel) {
            this.activityLabel = activityLabel;
        }

        public void setActivityPackageName(String activityPackageName) {
            this.activityPackageName = activityPackageName;
        }

        public void setPosition(String position) {
            this.position = position;
        }

    }

    /**
     * Encodes its settings as key==value pairs joined by |. The keys match those
     * startFeatureInstance looks up for code 1.
     */
    public class CampaignConfig implements FeatureConfig {
        public int filterCategory = 1;
        public boolean showMap = false;
        public boolean showFilterSort = false;
        public boolean showShowcases = false;
        public boolean showNearby = false;
        public String position = "0-1";
        public String activityLabel = "Information";
        public boolean activityIsRoot = false;
        public String activityPackageName = "de.talnolor.main";
        public Map<String, String> tmm;

        @Override
        public FeatureInstance getFeatureInstance() {
            FeatureInstance fi = new FeatureInstance();
            fi.setFeatureCode(1);
            fi.setFeaturePosition(position);
            fi.setLabel(activityLabel);
            // With the defaults this produces
            // showMap==false|filterCategory==1|showFilterSort==false and so on, ending with the
            // package name pair.
            fi.setFeatureConfig("showMap==" + showMap
                    + "|filterCategory==" + filterCategory
                    + "|showFilterSort==" + showFilterSort
                    + "|showShowcases==" + showShowcases
                    + "|showNearby==" + showNearby
                    + "|activityIsRoot==" + activityIsRoot
                    + "|activityPackageName==" + activityPackageName
            );
            return fi;
        }

        public void setFilterCategory(int filterCategory) {
            this.filterCategory = filterCategory;
        }

        public void setShowMap(boolean showMap) {
            this.showMap = showMap;
        }

        public void setShowFilterSort(boolean showFilterSort) {
            this.showFilterSort = showFilterSort;
        }

        public void setShowShowcases(boolean showShowcases) {
            this.showShowcases = showShowcases;
        }

        public void setShowNearby(boolean showNearby) {
            this.showNearby = showNearby;
        }

        public void setActivityLabel(String activityLabel) {
            this.activityLabel = activityLabel;
        }

        public void setActivityIsRoot(boolean activityIsRoot) {
            this.activityIsRoot = activityIsRoot;
        }

        public void setActivityPackageName(String activityPackageName) {
            this.activityPackageName = activityPackageName;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        /**
         * Uses the outer Trm's u, so it works only after init; tmm here is the config's own field,
         * separate from Trm.tmm.
         */
        public void updateRalneVikLocations(Map<String, String> locations) {
            this.tmm = locations;
            u.updateRalneVikLocations(locations);
        }
    }

    /**
     * Uses code 18 with rssUrl, activityIsRoot and activityPackageName in the config string; an
     * empty rssUrl is passed on as it is.
     */
    public class RssConfig implements FeatureConfig {
        public String position = "0-1";
        public String activityLabel = "Rss";
        public boolean activityIsRoot = false;
        public String activityPackageName = "de.talnolor.main";
        public String rssUrl = "";

        @Override
        public FeatureInstance getFeatureInstance() {
            FeatureInstance fi = new FeatureInstance();
            fi.setFeatureCode(18);
            fi.setFeaturePosition(position);
            fi.setLabel(activityLabel);
            fi.setFeatureConfig("rssUrl==" + rssUrl
                    + "|activityIsRoot==" + activityIsRoot
                    + "|activityPackageName==" + activityPackageName
            );
            return fi;
        }

        public void setActivityLabel(String activityLabel) {
            this.activityLabel = activityLabel;
        }

        public void setActivityIsRoot(boolean activityIsRoot) {
            this.activityIsRoot = activityIsRoot;
        }

        public void setActivityPackageName(String activityPackageName) {
            this.activityPackageName = activityPackageName;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setRssUrl(String rssUrl) {
            this.rssUrl = rssUrl;
        }
    }

    /**
     * Listener for syncData; only onUpdated is called within this class.
     */
    public interface ITrmDataSyncListener {
        void onUpdated();

        void noUpdateNecessary();
    }

    /**
     * Plain holder whose public fields back the getters. DEBUG defaults to true, and isDEBUG is
     * what gates the REST error toasts in this class.
     */
    public static class MyLibBuildConfig implements LibBuildConfig {
        public boolean DEBUG = true;
        public String APPLICATION_ID = "";
        public String BUILD_TYPE = "";
        public String FLAVOR = "";
        public int VERSION_CODE = 1;
        public String VERSION_NAME = "1.0";

        @Override
        public boolean isDEBUG() {
            return DEBUG;
        }

        @Override
        public String getApplicationId() {
            return APPLICATION_ID;
        }

        @Override
        public String getBuildType() {
            return BUILD_TYPE;
        }

        @Override
        public String getFLAVOR() {
            return FLAVOR;
        }

        @Override
        public int getVersionCode() {
            return VERSION_CODE;
        }

        @Override
        public String getVersionName() {
            return VERSION_NAME;
        }
    }

    /**
     * Build details read through u.LibBuildConfig(): isDEBUG gates the error toasts, and
     * getApplicationId goes into request URLs and the onboarding lookup.
     */
    public interface LibBuildConfig {
        public boolean isDEBUG();

        public String getApplicationId();

        public String getBuildType();

        public String getFLAVOR();

        public int getVersionCode();

        public String getVersionName();
    }

    /**
     * Receives MessageEvents posted on the default EventBus once init has registered this object,
     * and starts the reload matching the message text. Unknown messages and exceptions are
     * ignored.
     */
    @Subscribe
    public void onEvent(final MessageEvent event) {

        try {
            switch (event.getMessage()) {
                case "LOCALE_CHANGED":
                    getBasicContent();
                    break;
                case "CONTENT_CACHE": {

                    Log.i(TAG, "FCM CacheController.CACHE_CON");
                    // Lowering the countdown to 9 makes updateConList fire on the tenth content
                    // callback: 9 down to 0 takes nine calls, and the tenth sees 0 and posts.
                    conUpdate = 9;

                    getBasicContent();

                    break;
                }
                case "USER_CACHE": {
                    Log.i(TAG, "FCM USER_CACHE getSloUserFromRest");
                    u.getSloUserFromRest();
                    break;
                }
                case "FEATURES_CACHE": {
                    getBasicFeatures();

                    break;
                }
                case "BEACONS_CACHE": {
                    getBasicBeacons();

                    break;
                }
                case "FNB_CACHE": {
                    u.updateStoreList(true);
                    break;
                }
                case "SEGMENT_UPDATE":
                    getMyFilters2();
                    // falls through

                case "LOYALTY_UPDATE":
                    Log.i(TAG, "onEvent: LOYALTY_UPDATE");

                    break;
                case "UPDATE_FCM": {
                    // The new token travels in the event's message type field.
                    sendFcmUpdateToServer(event.getMessageType());
                    break;
                }

            }
        } catch (Exception e) {

        }
    }

    /**
     * Sends a new FCM token with the user id to updateDeviceFcm, unless it equals the last token
     * stored under old_fcm_token. The token is stored only on success, so a failed send is retried
     * on the next call with the same token.
     */
    @UiThread
    public void sendFcmUpdateToServer(final String token) {

        Log.i(TAG, "sendFcmUpdateToServer");

        try {
            String oldToken = Utils.getInstance().getPrefs().getString("old_fcm_token", "empty");
            if (oldToken.equals(token)) return;
            String urlGU = LibConst.getInstance().BASE_URL_CON + "/updateDeviceFcm?apiKey=" + u.getFeatureApiKey() + "&userToken=" + Utils.getInstance().getRandomUserId() + "&fcmToken=" + token;
            AsyncHttp.getSpecialJson(ctx, urlGU, null, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failure only reaches the base handler and stores nothing, which keeps the
                    // retry possible.
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.i(TAG, "SUCCESS: sendFcmUpdateToServer: ");
                    Utils.getInstance().getPrefs().edit().putString("old_fcm_token", token).apply();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "sendFcmUpdateToServer: ", e);
        }
    }


}
