package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.widget.NumberPicker;
import android.widget.Toast;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.loyalty.data.LoyaltyAccount;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaign;
import com.siemens.sdk.flow.loyalty.data.LoyaltyCampaignInfo;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.BeaconActivity;
import com.siemens.sdk.flow.trm.data.json.Feature;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Banner;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.carpark.CarPark;
import com.siemens.sdk.flow.trm.data.json.carpark.CarParkPermission;
import com.siemens.sdk.flow.trm.data.json.fnb.Dish;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;
import com.google.android.gms.common.api.GoogleApiClient;
import org.greenrobot.eventbus.EventBus;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.json.JSONArray;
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
    public Activity currentActivity;
    public List<LoyaltyAccount> lal;
    public SharedPreferences prefs;
    public Store s;
    public List<Beacon> concurrentBeacons = new ArrayList<>();
    public Infotainment infotainment = null;
    public List<BeaconActivity> bal_buffer = null;
    public List<Banner> banners = new ArrayList<>();
    public List<Feature> fl = null;
    public List<FeatureInstance> fi = null;
    public int currentNumberOfBeacons = 0;
    public String lastMenuDate = "";
    public Set<Integer> cs = new HashSet<>();
    public Set<InfotainmentType> its = new HashSet<>();
    public Activity app;
    public Context ctx;


    public AlertDialog createDialog(String title, Spanned message, Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Only the OK button closes the dialog.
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
        // Only the OK button closes the dialog.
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

    public AlertDialog createNumberPickerDialog(String title, Spanned message, Context context, final Handler.Callback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final NumberPicker numberPicker = new NumberPicker(context);
        // Range is 0 to 10 and does not wrap, so the value never leaves that range.
        numberPicker.setMaxValue(10);
        numberPicker.setMinValue(0);
        numberPicker.setWrapSelectorWheel(false);

        builder.setView(numberPicker);
        // Not cancelable, so only the button closes it and the callback always runs before
        // closing.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);


        builder.setNeutralButton(android.R.string.ok, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                Message msg = new Message();
                // The callback reads the count from the message data under this key.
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

                    // The request code keeps pending intents with different codes apart. With the
                    // same code, the existing one gets the new extras.
                    PendingIntent mPendingIntent = PendingIntent.getActivity(c, requestCode, mStartActivity, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
                    // The alarm must be set before the process exits, or nothing starts the
                    // activity again. restartTime is a delay in milliseconds from now. RTC does
                    // not wake a sleeping device.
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

    public float dpToPix(int dp) {
        // Needs ctx set. At a density of 2.0, 16 dp gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics());
    }

    public boolean featureActive(int featureCode) {
        List<FeatureInstance> feis = getAllFeatureInstances();
        // True if any instance with this code has status 1, even when other instances with the
        // same code do not.
        for (FeatureInstance featureInstance : feis) {
            if (featureInstance.getFeatureCode() == featureCode) {
                if (featureInstance.getFeatureStatus() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    public void fillMenuList(int canteenBean, Date currentDate) {

        // Store 0 leaves both the saved store and the menu untouched.
        if (canteenBean == 0) {
            return;
        }

        // The store is saved even when the date check below returns early.
        prefs.edit().putInt("last_menu", canteenBean).apply();

        String date = "";

        SimpleDateFormat spn = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dbn = new SimpleDateFormat("EEEE, dd. MMM.");

        date = spn.format(currentDate);

        // lastMenuDate is set before the request returns and the check ignores the store. A failed
        // request is not repeated for the same day, and a second store on the same day returns
        // here.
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

                dishes = getGson().fromJson(res.toString(), new TypeToken<List<Dish>>() {
                }.getType());
                u.setDishes(dishes);
            }

            // On failure the dishes set earlier stay in place.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    public List<LoyaltyAccount> getAccounts() {
        // Reloads when null or empty, so an empty saved list is parsed again on each call.
        if (lal == null || lal.size() < 1) {
            lal = getGson().fromJson(prefs.getString("loyalty_accounts", "[]"), new TypeToken<List<LoyaltyAccount>>() {
            }.getType());
        }
        return lal;
    }

    public List<InfotainmentType> getActiveInfotainmentTypes() {
        return getActiveInfotainmentTypes("");
    }

    public List<InfotainmentType> getActiveInfotainmentTypes(String filter) {
        List<Integer> groupRegions = new ArrayList<>();
        // These shared sets are cleared on every call, so they only ever hold the result of the
        // last call.
        cs.clear();
        its.clear();
        List<Infotainment> il = getFilteredInfotainmentList(filter);
        Log.i(TAG, "getActiveInfotainmentTypes il: " + il.size());
        for (Infotainment i : il) {
            Log.i(TAG, "getActiveInfotainmentTypes for il: " + i.getTitle());
            // Only the first infotainment of each group ref adds its element type. Later ones in
            // the same group are ignored even if their type differs.
            if (!groupRegions.contains(i.getGroupRef())) {
                groupRegions.add(i.getGroupRef());
                cs.add(i.getElementType());
            }
        }

        Log.i(TAG, "getActiveInfotainmentTypes cs: " + cs.size());

        return getFilterCategories(cs);
    }

    public List<LoyaltyCampaignInfo> getActiveLoyaltyCampaignInfo() {

        List<LoyaltyCampaignInfo> loyaltyCampaignInfos = new ArrayList<>();

        for(LoyaltyCampaignInfo loyaltyCampaignInfo: getLoyaltyCampaignInfo()) {

            // Both the campaign and the user's info must have a positive status. Everything else
            // is skipped.
            if(loyaltyCampaignInfo.getLoyaltyCampaignRef().getStatus() > 0 && loyaltyCampaignInfo.getStatus() > 0) {

                LoyaltyCampaign loyaltyCampaign = loyaltyCampaignInfo.getLoyaltyCampaignRef();

                // tier campaigns only count for the user's current tier
                if(loyaltyCampaign.getCampaignType() == 3) {
                    // A tier campaign with no current tier type is always excluded.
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
        // Falls back to app when no activity is current.
        if (currentActivity == null) {
            return app;
        } else {
            return currentActivity;
        }
    }

    public List<FeatureInstance> getAllFeatureInstances() {
        Log.i(TAG, "getAllFeatureInstances");
        // Null or empty triggers a reload, so an empty stored list is reread on every call. With
        // nothing stored, the bundled asset is parsed instead.
        if (fi == null || fi.size() < 1) {
            fi = getGson().fromJson(prefs.getString("feature_instances", assetToString("fei.json")), new TypeToken<List<FeatureInstance>>() {
            }.getType());
        }
        Log.i(TAG, "getAllFeatureInstances: " + fi.size());
        return fi;
    }

    public Set<String> getAllFeatureLanguages() {
        // Duplicate languages collapse into one entry.
        Set<String> sl = new HashSet<>();
        for (Feature f : getAllFeatures()) {
            sl.add(f.getLanguage());
        }
        return sl;
    }

    public List<Feature> getAllFeatures() {
        Log.i(TAG, "getAllFeatures");
        // Same reload rule as feature instances, with its own bundled asset as fallback.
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

    public List<BeaconActivity> getBaBuffer() {
        // Reloads only when null, so an empty buffer is kept as is.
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
        // Null when no banner has this id.
        return null;
    }

    public List<Banner> getBanners() {
        // Null or empty triggers a reload from the stored banners.
        if (banners == null || banners.size() < 1) {
            banners = u.getGson().fromJson(prefs.getString("banners", "[]"), new TypeToken<List<Banner>>() {
            }.getType());
        }
        return banners;
    }

    public List<Banner> getBannersByScreen(String activity) {
        List<Banner> bl = new ArrayList<>();

        for (Banner b : getBanners()) {
            // The screen field is a pipe-separated list. The pipe is escaped because split takes a
            // regex. Names must match exactly.
            String[] screens = b.getScreen().split("\\|");
            List<String> screenList = Arrays.asList(screens);
            if (screenList.contains(activity)) {
                // Banners with status 3 are left out.
                if (getStatus(b.getId()) != 3) {
                    bl.add(b);
                }
            }
        }
        return bl;
    }

    public void getBasicLoyaltyData(boolean disableCache) {
        // Nothing is requested when the loyalty switch resource is off.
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

                // Posted after storing, so subscribers read the new list.
                EventBus.getDefault().post(new MessageEvent("LOYALTY_UPDATE"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "JsonHttpResponseHandler.onFailure " + my);
                if (throwable != null) {
                    Log.e(TAG, "FAILURE: " + statusCode + ", " + "cause: " + throwable.getCause().toString() + ", details: " + throwable.toString());
                }
                if (headers != null && headers.length > 0) {
                    Log.e(TAG, "FAILURE: " + statusCode + ", " + headers[0].getName() + ": " + headers[0].getValue());
                }
                // The toast only appears in debug builds. Release builds only log.
                if (u.LibBuildConfig().isDEBUG()) {
                    Toast.makeText(ctx, u.LibBuildConfig().getApplicationId() + ": REST ERROR! " + my, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public BeaconManager getBm() {
        if (bm == null) {
            bm = BeaconManager.getInstanceForApplication(ctx);
        }
        return bm;
    }

    public SharedPreferences getBp() {
        // May return null. Callers must check.
        Log.i(TAG, "bp = null: " + (bp == null));
        return bp;
    }

    public String getBtMac() {

        // An empty value counts as not cached. Without an adapter nothing is saved, so the lookup
        // runs again on the next call.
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

    public List<Campaign> getCampaignByBeacon(String beacon) {

        List<Campaign> cl = new ArrayList<>();
        // Only campaigns that pass the time filter are checked.
        List<Campaign> stc = getTimeFilteredCampaignList(getStoredCampaigns());
        for (Campaign c : stc) {
            if (c.getBeaconRef() == null) {
                continue;
            }
            // Beacon refs are pipe-separated. A campaign that lists the same beacon twice is added
            // twice.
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

    public List<CarParkPermission> getCapPermissions() {
        // Loaded once. Later changes in prefs are not seen until the field is reset.
        if (capp == null) {
            capp = getGson().fromJson(prefs.getString("carparkPermissions", "[]"), new TypeToken<List<CarParkPermission>>() {
            }.getType());
        }
        return capp;
    }

    public List<CarParkPermission> getCappByInvitationRef(int invitationRef) {
        List<CarParkPermission> ppl = new ArrayList<>();

        for (CarParkPermission cpp : getCapPermissions()) {
            if (cpp.getInvitationRef() == invitationRef)
                ppl.add(cpp);
        }

        return ppl;
    }

    public List<CarPark> getCarParks() {
        // Loaded once, like the permissions above.
        if (capl == null) {
            capl = getGson().fromJson(prefs.getString("carparks", "[]"), new TypeToken<List<CarPark>>() {
            }.getType());
        }
        return capl;
    }

    public void getCarParksFromRest() {

        String s = u.getSloToken();

        AsyncHttp.getSpecialJson(ctx, LibConst.getInstance().BASE_URL_CAP + "/getCarParks?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key), null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "getCarParks.onSuccess: " + response.toString());
            }

            // Only an array response is parsed and stored. An object response is just logged.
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

    public List<String> getConcurrentBeaconsString() {

        // Loops over a copy, so changes to the shared list during the loop do not disturb it.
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
                        cs.clear();

                    } else if (b.getDistance() == dis) {
                        Log.i(TAG, "getConcurrentBeaconsString: same distance");
                    } else if (b.getDistance() > dis) {
                        Log.i(TAG, "getConcurrentBeaconsString: greater distance");
                        continue;
                    }
                } else {
                    continue;
                }
            }
            Log.i(TAG, "getConcurrentBeaconsString (distance): " + dis);

            beacon = getStringFromBeacon(b);
            // Beacons that give the same string are listed once.
            if (!cs.contains(beacon)) {
                cs.add(beacon);
            }
        }
        Log.d(TAG, "getConcurrentBeaconsString: beacon " + beacon);

        Log.i(TAG, "getConcurrentBeaconsString: res " + cs.size());

        return cs;
    }

    public int getConcurrentRegionCount() {
        // Reports 0 while the app is off, whatever is still ranged.
        if (isAppOff()) {
            return 0;
        }
        BeaconManager manager = null;

        if (this.bm != null) {
            Log.i(TAG, "getConcurrentRegionCount: " + this.bm.getRangedRegions().size());
            manager = this.bm;
        } else {
            // Uses the application-wide manager without caching it in bm.
            manager = BeaconManager.getInstanceForApplication(ctx);
        }
        return manager.getRangedRegions().size();
    }

}
