/*
 * Reads one JSON list of network maps when the single shared instance is built and publishes it.
 * getNetworks filters whatever was last published, and refresh may download a new list, keep it in
 * the app's files directory and publish again. Two sources feed publish: the cached file, which
 * readList prefers, and the bundled resource. If nothing has been published yet, queries return an
 * empty list rather than failing.
 */
package app.map.overlay;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.data.model.hint.HintLifecycle;
import app.main.AppConfig;
import app.map.hint.MapNetwork;
import app.map.hint.MapNetworkGroup;
import app.request.task.TaskResult;
import app.util.HafasUtils;

import de.talnolor.android.R;

/**
 * The list of network maps, in groups ("networkmap", "tariffmap" ...). It is read from the copy
 * last loaded from the server (NETWORKMAP_URL), else from the list shipped with the app, and
 * published through availability (the whole list) and networkGroups (the groups by name).
 * List format: {"groups": [{"name": ..., "maps": [{"name", "title", "author", "validSince",
 * "size", "uri", "zipped", "preview", "stations": [...]}]}]}.
 */
public class SimpleProductAvailabilityChecker {
    /**
     * File name inside the app's files directory. refresh overwrites it only after the downloaded
     * bytes parse as JSON, and readList tries it before the bundled list.
     */
    public static final String CACHE_FILE = "networkmaps.json";
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * checker.
     */
    @Nullable
    public static SimpleProductAvailabilityChecker instance;

    public final Context context;
    public final MutableLiveData<JSONObject> availability = new MutableLiveData<>();
    public final MutableLiveData<Map<String, MapNetworkGroup>> networkGroups = new MutableLiveData<>();

    public SimpleProductAvailabilityChecker(@NonNull Context context) {
        // The application context outlives any single screen, and this object is kept in a static
        // field. The passed context is used only when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Publishing at construction gives availability a value. When built off the main thread
        // the value is only posted, so a getNetworks call straight after may still read null and
        // return an empty list.
        publish(readList());
    }

    @NonNull
    public static synchronized SimpleProductAvailabilityChecker getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new SimpleProductAvailabilityChecker(context);
        }
        return instance;
    }

    /** The maps of the group (all groups for null) that cover the station (all maps for null). */
    @NonNull
    public static List<MapNetwork> getNetworks(@NonNull Context context, @Nullable String group, @Nullable String station) {
        SimpleProductAvailabilityChecker checker = getInstance(context);
        // Filters the last published list. A null value yields an empty list through
        // loadAvailability.
        return checker.loadAvailability(group, station, checker.availability.getValue());
    }

    /**
     * Loads the list from the server again (when NETWORKMAP_URL is set) and publishes it; the
     * callback learns the end. Runs in the background.
     */
    public static void refresh(@NonNull Context context, @Nullable HintLifecycle callback, boolean force) {
        SimpleProductAvailabilityChecker checker = getInstance(context);
        // Download, file write and re-read all happen inside this task, so the caller is never
        // blocked on them.
        HafasUtils.runInBackground(() -> {
            TaskResult error = null;
            String url = AppConfig.sharedInstance != null ? AppConfig.sharedInstance.getStringOrNull("NETWORKMAP_URL") : null;
            File cache = new File(checker.context.getFilesDir(), CACHE_FILE);
            // Downloads only with a non-empty URL and either force or no cache file yet. For
            // example, force false with a cache present skips the network, republishes and reports
            // onComplete.
            if (url != null && !url.isEmpty() && (force || !cache.exists())) {
                try (InputStream in = new URL(url).openStream()) {
                    byte[] data = readAll(in);
                    // The parsed object is discarded; parsing only rejects invalid JSON before the
                    // cache file is opened, so a bad answer leaves the old cache untouched.
                    new JSONObject(new String(data, StandardCharsets.UTF_8));
                    try (OutputStream out = new FileOutputStream(cache)) {
                        out.write(data);
                    }
                } catch (IOException | JSONException e) {
                    Log.w("NetworkMaps", "network map list not loaded", e);
                    // The failure is kept for the callback, but the code still goes on to publish
                    // from the existing cache or bundled list.
                    error = new TaskResult(TaskResult.Status.SERVER_CONNECTION_ERROR, e.getMessage());
                }
            }
            // Runs whether or not a download happened, so listeners always receive the current
            // list.
            checker.publish(checker.readList());
            // The callback gets exactly one call: onError if the download or parse failed,
            // otherwise onComplete.
            if (callback != null) {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onComplete();
                }
            }
        });
    }

    /** The maps in data of the group (all groups for null) that cover the station (all for null). */
    @NonNull
    public List<MapNetwork> loadAvailability(@Nullable String group, @Nullable String station, @Nullable JSONObject data) {
        if (data == null) {
            return Collections.emptyList();
        }
        List<MapNetwork> result = new ArrayList<>();
        JSONArray groups = data.optJSONArray("groups");
        for (int g = 0; groups != null && g < groups.length(); g++) {
            JSONObject groupJson = groups.optJSONObject(g);
            // Skips entries that are not objects and, when a group name is given, groups whose
            // name differs.
            if (groupJson == null || (group != null && !group.equals(groupJson.optString("name")))) {
                continue;
            }
            JSONArray maps = groupJson.optJSONArray("maps");
            for (int m = 0; maps != null && m < maps.length(); m++) {
                JSONObject map = maps.optJSONObject(m);
                // A null station keeps every map of the matching groups; otherwise only maps that
                // covers accepts are kept.
                if (map != null && (station == null || covers(map, station))) {
                    result.add(new MapNetwork(context, map));
                }
            }
        }
        return result;
    }

    /**
     * Exact string match against the map's "stations" array. For example, stations ["A","B"] with
     * station "B" gives true, and a map without the array gives false.
     */
    public static boolean covers(JSONObject map, String station) {
        JSONArray stations = map.optJSONArray("stations");
        for (int i = 0; stations != null && i < stations.length(); i++) {
            if (station.equals(stations.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** The last list loaded from the server, else the list shipped with the app. */
    @NonNull
    public JSONObject readList() {
        File cache = new File(context.getFilesDir(), CACHE_FILE);
        // An unreadable or invalid cache is only logged, and the code falls through to the bundled
        // list.
        if (cache.isFile()) {
            try (InputStream in = new FileInputStream(cache)) {
                return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                Log.w("NetworkMaps", "stored network map list unreadable", e);
            }
        }
        try (InputStream in = context.getResources().openRawResource(R.raw.haf_network_maps)) {
            return new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.w("NetworkMaps", "network map list unreadable", e);
            // Last resort. An empty object publishes no groups and makes loadAvailability return
            // an empty list.
            return new JSONObject();
        }
    }

    public void publish(@NonNull JSONObject data) {
        // LinkedHashMap keeps groups in list order. A repeated name replaces the earlier group but
        // keeps its first position.
        Map<String, MapNetworkGroup> groups = new LinkedHashMap<>();
        JSONArray array = data.optJSONArray("groups");
        for (int g = 0; array != null && g < array.length(); g++) {
            JSONObject groupJson = array.optJSONObject(g);
            if (groupJson != null) {
                String name = groupJson.optString("name");
                groups.put(name, new MapNetworkGroup(context, name));
            }
        }
        // setValue is allowed only on the main thread and updates observers at once; from other
        // threads the values are posted instead. Groups are set before the full list.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            networkGroups.setValue(groups);
            availability.setValue(data);
        } else {
            networkGroups.postValue(groups);
            availability.postValue(data);
        }
    }

    /**
     * Copies in 8192-byte chunks until read returns a non-positive count, holding the whole stream
     * in memory.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
