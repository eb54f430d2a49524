package com.siemens.sdk.flow.utils;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.util.Log;
import com.google.android.gms.maps.model.LatLng;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.campaign.Geofence;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentTypeIcon;
import com.siemens.sdk.flow.trm.data.json.fnb.Store;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Utils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static String TAG = "Utils";
    public static Utils u;

    public Store store;
    public Infotainment infotainment = null;
    public List<InfotainmentTypeIcon> itil = new ArrayList<>();
    public Set<String> myFilters = null;

    public List<InfotainmentType> itl = new ArrayList<>();

    public Map<String, Integer> sm;

    public Map<String, Long> menuMap = new HashMap<>();
    public Map<String, Long> contentMap = new HashMap<>();
    public Map<String, Long> timetableMap = new HashMap<>();
    public SharedPreferences prefs;
    public Location departureLocation;
    public Location destinationLocation;
    public Context ctx;

    public boolean isFeatureInstanceActive(int featurecode) {

        for (FeatureInstance fi: getAllFeatureInstances()) {
            // Status 1 counts as active; the first active instance with the code ends the search.
            if (fi.getFeatureCode() == featurecode && fi.getFeatureStatus() == 1) {
                return true;
            }
        }

        return false;

    }


    public boolean isInMyFilterCategory(String f) {
        Log.i(TAG, "isInMyFilterCategory: " + f + " in " + getMyFilters().toString());
        // Filters with ':' are "category:attribute[:values...]" and are dispatched on the
        // category; a missing part or an unparsable number throws and is answered false by the
        // catch below.
        try {
            if (f.split(":").length > 1) { // contains segmentation category

                String segCat = f.split(":")[0];
                String at = f.split(":")[1];

                switch (segCat) {
                    case "1":
                        // "1:color:red;blue" checks "color:red" and "color:blue"; one of them must
                        // equal a comma-separated part of some stored filter entry.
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
                        // The attribute matches if it equals a whole stored entry or one part of a
                        // stored entry that has more than one comma-separated part.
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
                    case "16":  { // external Segments
                        String name = f.split(":")[1];
                        // Names starting with "i_" or "w_" never match. The stored value must
                        // equal one of the ';' separated values.
                        if (!name.startsWith("i_") && !name.startsWith("w_")) {
                            if (f.split(":")[2] != null && f.split(":")[2].split(";") != null){
                                List<String> range = new ArrayList<>();

                                range = Arrays.asList(f.split(":")[2].split(";"));

                                if (getPrefs().getAll().keySet().contains("extseg_" + name.toLowerCase())) {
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
                                // Only a_appid, a_vname and opsys are recognised; opsys matches
                                // only when "0" is among the values, and every other name is
                                // false.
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
                        String name = f.split(":")[1];
                        // Bounds are split on '-', so they must be non-negative:
                        // "12:a_osv:21-30:1" gives i=21, j=30 and b=true, while a negative bound
                        // such as "-5-10" leaves an empty first part, throws on parsing and ends
                        // as false in the catch.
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
                        // Expected shape is "4:attr:areaId:codes:inside", where codes are ';'
                        // separated and inside is "1" or anything else. An area id that is not an
                        // integer, or a missing part, throws and yields false.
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
                            // Codes "0" to "4" become ids 1 to 5; "0" and any unknown code fall to
                            // the default branch, which tests the last stored location.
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
                            // A missing home, work, destination or departure location returns
                            // false at once and skips the remaining codes, while a present but
                            // non-matching location moves on to the next code.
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

                    // A filter without ':' uses the same whole-entry or comma-part match as
                    // categories 2 and 3.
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
        // ret carries the AND over single filters; once false it stays false, but later groups are
        // still evaluated.
        boolean ret = true;
        boolean finalRes = true;
        // No segmentation means the content is for everyone.
        if (segmentationFilters == null || segmentationFilters.equals(""))
            return ret;

        // "a|b,c" requires a to match and at least one of b or c. A comma group with no match
        // returns false immediately.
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
                    if (finalRes == false) {
                        return(finalRes);
                    }
            } else {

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

        // Active only when the top activity's package equals the library's application id.
        return(LibBuildConfig().getApplicationId().equals(foregroundTaskInfo.topActivity.getPackageName()) ? true : false);

    }

    public boolean isMyFeatureLanguage(String lang) {
        // The language must match exactly, with case counting.
        return getAllFeatureLanguages().contains(lang);
    }

    public boolean isNotificationSilenced(String msgType, String msgId) {
        try {
            // Failures while cleaning are ignored so that the lookup below still runs against
            // whatever the maps hold.
            cleanDisturbMaps();
        } catch(Exception e ) {};

        // Type names are case-sensitive and an unknown type is never silenced. Only the presence
        // of the id counts, not the stored value.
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

    public boolean isServiceRunning(String serviceClassName, String packageName) {
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        boolean serviceRunning = false;
        int i = 0;
        // Integer.MAX_VALUE lifts the result limit so the whole returned list is scanned. Package
        // and class name must both match.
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


    public LatLng latlngFromString(String loc) {
        if (loc == null || loc.equals(""))
            return null;

        // Expects "lat,lng"; parts after the second comma are ignored and a non-numeric part
        // throws NumberFormatException.
        LatLng csl = new LatLng(Double.parseDouble(loc.split(",")[0]),
                    Double.parseDouble(loc.split(",")[1]));

        return csl;
    }

    public Location locFromString(String loc) {
        if (loc == null || loc.equals(""))
            return null;

        Log.i(TAG, "latlng: " + loc);
        // Only the first "lat,lng" pair before a '|' is used. For example, "48.1,11.5|48.2,11.6"
        // gives 48.1, 11.5.
        if (loc.contains("|")) {
            Log.i(TAG, "contains: " + loc);
            loc = loc.split("\\|")[0];
            Log.i(TAG, "split: " + loc);
        }

        // Provider, altitude 0 and accuracy 1 are fixed values, not measured ones.
        Location startloc = new Location("GPS");
        startloc.setLatitude(Double.parseDouble(loc.split(",")[0]));
        startloc.setLongitude(Double.parseDouble(loc.split(",")[1]));
        startloc.setAltitude(0);
        startloc.setAccuracy(1);

        return startloc;
    }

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
        // The output is as long as the input; the first and last characters are kept and the rest
        // become X or a space. An empty string throws.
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
            // Icons and types without a URL are skipped; features skip both null and empty refs.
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

                if (feature.getFeatureImageRef() == null || feature.getFeatureImageRef().equals(""))
                    continue;

            com.bumptech.glide.Glide.with(ctx)
                    .load(feature.getFeatureImageRef())
                    .apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESOURCE))
                    .preload();

        }

        // Reached only after every loop completes, so an exception while queueing a load skips
        // this call.
        jonathanfinerty.once.Once.markDone("preloadImages");
    }


    public void putIntArrayInSp(int[] i, String sharedPreferenceKey) {

        String carryString = "";
        // An empty key falls back to "flipperIndex".
        if (sharedPreferenceKey.equals(""))
            sharedPreferenceKey = "flipperIndex";

        // i[0] is the key and i[1] the value, so i needs at least two elements; an existing key is
        // overwritten.
        Map<Integer, Integer> map = readIIMapFromPrefs(sharedPreferenceKey);
        map.put(i[0], i[1]);

        int carryInt = 0;
        Iterator mapIt = map.keySet().iterator();
        // The map is written as "key,value" pairs joined by '|'. For example, {3=1, 5=2} becomes
        // "3,1|5,2", in the map's iteration order.
        for (int lauf = 0; lauf < map.size(); lauf++) {
            carryInt = (int) mapIt.next();
            carryString = carryString + carryInt + "," + map.get(carryInt);
            if (mapIt.hasNext())
                carryString = carryString + "|";

        }

        prefs.edit().putString(sharedPreferenceKey, carryString).apply();

        saveLastFlipperIndex(i);

    }


    public void putStatus(int id, int statusCode) {

        // The map is read from preferences only once; later calls work on the cached map and
        // overwrite "bannerStatus" with it, so changes made to that preference elsewhere are lost.
        if (sm == null) {
            sm = new HashMap<>();
            Type type = new com.google.gson.reflect.TypeToken<HashMap<String, Integer>>(){}.getType();
            sm = getGson().fromJson(getPrefs().getString("bannerStatus", "[]"), type);
        }

        // Ids are stored as string keys, and a repeated id replaces its earlier status.
        sm.put("" + id, statusCode);

        String statusMapString = getGson().toJson(sm);
        getPrefs().edit().putString(("bannerStatus"), statusMapString).apply();
    }





    public String readFileFromInternalStorage(String fileName) {
        String newLine = System.getProperty("line.separator");
        BufferedReader reader = null;
        StringBuffer stringBuffer = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(ctx.openFileInput(fileName)));

            // do reading, usually loop until end of file reading
            String mLine;
            while ((mLine = reader.readLine()) != null) {
                // Every line, including the last one, gets the platform line separator appended.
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

        // A missing file or a read error leaves whatever was read so far, which is "" if the open
        // failed.
        String content = new String(stringBuffer);
        return content;
    }
}
