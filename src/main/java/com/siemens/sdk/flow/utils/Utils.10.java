package com.siemens.sdk.flow.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.Trm;
import com.siemens.sdk.flow.trm.CampaignsActivity;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.TrmProperty;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;
import com.siemens.sdk.flow.trm.data.json.slobby.SloUser;
import com.siemens.sdk.flow.trm.data.json.timetable.Stop;
import com.siemens.sdk.flow.trm.intf.TrmTicketingBridge;
import com.siemens.sdk.flow.trm.intf.TrmTrackingBridge;
import cz.msebera.android.httpclient.Header;
import helpers.text.support.outline.TextHelper;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.altbeacon.beacon.BeaconManager;
import org.json.JSONArray;
import org.json.JSONObject;

public class Utils implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {

    /**
     * Build metadata taken from the installed package, with flavor "trm" and debug always false.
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
            // Falls back to 1 when the package info cannot be read.
            int versionCode;
            try {
                versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w(TAG, "getVersionCode: something is wrong with the package info", e);
                versionCode = 1;
            }
            return versionCode;
        }

        @Override
        public String getVersionName() {
            // Falls back to "1.0" when the package info cannot be read.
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

    /**
     * Fetches network time in the background and stores how far the local clock is from it.
     */
    public class GetNtpTime extends AsyncTask<Void, Void, Void> {
        public Exception exception;

        @Override
        public Void doInBackground(Void... params) {

            try {
                Date before = new Date();
                Date ntpTime = setNtpTimeSync();
                Date after = new Date();
                long latency = (after.getTime() - before.getTime());
                Log.i(TAG, "NTP time: " + ntpTime.toLocaleString());
                Log.i(TAG, "NTP latency: " + latency);
                // Half the measured round trip is taken off the server time to estimate the server
                // clock at the moment of "before". Example: before=1000, after=1200, ntp=5000
                // gives latency 200, ntT=4900 and deviation -3900, meaning the local clock is 3900
                // ms behind.
                long ntT = (ntpTime.getTime() - (latency / 2));
                long deviation = before.getTime() - ntT;
                Log.i(TAG, "NTP deviation: " + deviation);

                Log.i(TAG, "NTP corected time: " + (new Date(ntT)).toLocaleString());
                // The stored "time_deviation" is local minus estimated server time. Any exception
                // skips this write, so the previous value stays, and the exception is kept in the
                // exception field.
                prefs.edit().putLong("time_deviation", deviation).apply();
            } catch (Exception e) {
                exception = e;
            }
            return null;
        }
    }

    public interface RestCallback {
        void onFailed();

        void onSuccess();
    }

    public class GetGcmId extends AsyncTask<Void, Void, Void> {
        public Exception exception;

        @Override
        public Void doInBackground(Void... params) {
            return null;
        }
    }

    public Activity app;
    public Activity currentActivity;
    public TrmTicketingBridge tib;
    public Gson gson;
    public List<Stop> stopsl = new ArrayList<Stop>();
    public Trm.LibBuildConfig lbc;
    public Store s;
    public Store store;
    public List<TrmProperty> prl;
    public static Utils u;
    public static String TAG = "Utils";
    public Context ctx;
    public Map<String, String> tempNvp = new HashMap<>();
    public Vibrator vibrator;
    public Map<String, String> tmm;
    public long perfStart = 0;
    public String perfLog = "";
    public SloUser su;

    public List<Store> sl = null;
    public SharedPreferences prefs;
    public TrmTrackingBridge trb;

    /**
     * Persists the raw string only after it parses. On JsonSyntaxException, prl and the stored
     * "properties" keep their previous values and cl is reset to an empty list.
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

    public void setProperties(List<TrmProperty> properties) {
        try {
            this.prl = properties;
            prefs.edit().putString("properties", getGson().toJson(properties)).apply();
        } catch (JsonSyntaxException e) {
            cl = new ArrayList<>();
        }
    }

    /**
     * Persisted first, then kept in memory.
     */
    public void setSloUser(SloUser u) {
        prefs.edit().putString("slo_user", getGson().toJson(u)).apply();
        su = u;
    }

    public List<Campaign> cl = null;
    public CampaignsActivity ca = null;

    /**
     * The raw string is saved before parsing, so it is kept even when parsing throws.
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
     * An empty list is ignored: sl and the stored "stores" keep their previous values. commit()
     * writes synchronously, unlike the apply() calls elsewhere.
     */
    public void setStores(String stores) {
        List<Store> l = (List<Store>) u.getGson().fromJson(stores, new TypeToken<List<Store>>() {
        }.getType());
        if (l.size() == 0) return;
        sl = l;
        prefs.edit().putString("stores", stores).commit();
    }

    public void setTempNvp(String key, String value) {
        // This one fixed value acts as a removal marker. The key is dropped rather than stored.
        // value must be non-null.
        if (value.equals("7na0fsnowinvan87wn8cawz9aw78ezr98nrv09wenr98we")) {
            tempNvp.remove(key);
            return;
        }
        tempNvp.put(key, value);
    }

    public void setTicketingBridge(TrmTicketingBridge bridge) {
        this.tib = bridge;
    }

    public AlarmManager manager = null;
    public PendingIntent pi = null;
    public boolean registered = false;

    /**
     * Schedules a one-shot broadcast with action getAction(s), l ms from now on the
     * elapsed-realtime clock, which counts deep sleep and wakes the device. A null receiver
     * returns before any alarm is set.
     */
    public void setTimer(BroadcastReceiver receiver, String s, long l, Context ctx) {

        // The passed context is adopted only when none is held yet. An existing ctx always wins.
        if (this.ctx == null && ctx != null) {
            this.ctx = ctx;
        }
        if (receiver == null) return;
        try {
            if (this.ctx != null) {
                // Set before registering, so it stays true even when registration throws.
                registered = true;
                Utils.getInstance().ctx.registerReceiver(receiver, new IntentFilter(getAction(s)));
            }
        } catch (Exception e) {
            // A failed registration is only logged. The alarm below is still scheduled.
            Log.w(TAG, "setTimer: receivere already registered", e);
        }

        // pi is built only on the first call, so later calls keep the action from the first s.
        if (pi == null) {
            pi =
                    PendingIntent.getBroadcast(this.ctx, 0,
                            new Intent(getAction(s)),
                            PendingIntent.FLAG_CANCEL_CURRENT);
        }

        if (manager == null) {
            manager = (AlarmManager) this.ctx.getSystemService(Context.ALARM_SERVICE);
        }
        // Cancelling first keeps at most one pending alarm for pi.
        manager.cancel(pi);
        // l is in milliseconds. For example, 90000 logs "90 sec".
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
     * Shows on currentActivity. The dialog cannot be cancelled, so only OK dismisses it.
     */
    public AlertDialog showDialog(String title, String message) {

        return showDialog(title, message, currentActivity);
    }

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
     * listId is an array resource. onClick receives the index of the chosen item.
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
     * Returns true only when a launch intent exists and was started. Otherwise it offers an
     * install prompt and returns false whatever the user chooses.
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
                            // Used when no activity handles the market: scheme, opening the
                            // store's web page instead.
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
                // A failure to show the prompt is printed and ignored.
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
     * The activity serves both as context and as calledActivity.
     */
    public void startFeatureInstance(FeatureInstance fi,
                                     Activity context) {
        startFeatureInstance(fi, context, context);
    }

    /**
     * No calling activity is passed on here.
     */
    public void startFeatureInstance(FeatureInstance fi,
                                     Context context) {
        startFeatureInstance(fi, context, null);
    }

    public void startFeatureInstance(FeatureInstance fi,
                                     Context context, Activity calledActivity) {

    }

    /**
     * perfLog restarts as "start:<millis>".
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
     * Subscribes the user to a loyalty campaign. On an accepted result, loyalty data is reloaded
     * with true.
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
                        // The error toast appears only in debug builds.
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
                        // A response without a "result" key counts as OK.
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
     * Toggles the adapter only when its state differs from onOff.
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


    public void updateCampaignsList() {
        if (ca != null) {
            // Posted only while a campaigns activity is held.
            TextHelper.postMessage("updateCampaignList", org.greenrobot.eventbus.EventBus.getDefault());
        }
    }

    public void updateStoreList() {
        updateStoreList(false);
    }

    public void updateStoreList(final boolean force) {
        Log.i(TAG, "u.updateStoreList force: " + force);
        // "stores_timestamp" holds the expiry time, not the fetch time. The default 0 means the
        // first call always fetches, and force ignores the expiry.
        if (prefs.getLong("stores_timestamp", 0) > TextHelper.currentTimeMillis() && !force) return;

        jonathanfinerty.once.Once.markDone("FNB_CACHE");
        CacheController.getInstance().updateCacheTimer("FNB_CACHE");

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
                        // setStores ignores an empty array but the expiry below is still advanced,
                        // so an empty response suppresses refetching for 24 hours.
                        Utils.u.setStores(ret.toString());
                        // The next refresh is allowed 24 hours from now. 1000*60*60*24 =
                        // 86,400,000 ms, which fits in an int before being added to the long time.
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
            prefs.edit().putString(TextHelper.concatTwo("ralnevik-", ty), locs.get(ty)).apply();
        }
    }

    /**
     * When beacons are unavailable, or the check throws, shows a dialog whose dismissal finishes
     * app and ends the process.
     */
    public void verifyBluetooth() {

        try {
            if (!BeaconManager.getInstanceForApplication(ctx).checkAvailability()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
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
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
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
     * If an adapter exists but is off, it is switched on with no dialog. Otherwise, including when
     * there is no adapter at all, the availability check decides whether the exiting dialog
     * appears.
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

    public void vibrate(long duration) {
        if (vibrator == null)
            vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);

        // Start without a delay
        // Each element then alternates between vibrate, sleep, vibrate, sleep...
        long[] pattern = {0, duration, 10000};

        // -1 plays the pattern once: an immediate buzz of duration ms followed by a 10 s pause.
        vibrator.vibrate(pattern, -1);

    }

    /**
     * vibrate with a pattern of one buzz followed by a pause
     *
     * @param duration lenght of one buzz
     * @param repeat   index in the pattern at which to repeat, or -1 for no repeat
     */
    public void vibrate(long duration, int repeat) {
        if (vibrator == null)
            vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);

        // Start without a delay
        // Each element then alternates between vibrate, sleep, vibrate, sleep...
        long[] pattern = {0, duration, 10000};

        // With repeat 0 or 1, the buzz and 10 s pause loop until the vibrator is cancelled.
        vibrator.vibrate(pattern, repeat);

    }

    /**
     * Replaces any existing file with cacheData. Errors are printed, not thrown, and the writer is
     * always closed.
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
