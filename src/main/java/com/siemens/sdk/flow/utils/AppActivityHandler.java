/*
 * Keeps a running list of activity items stored as JSON in shared preferences and posts each newly
 * added item to the server. addActivity loads the stored list on its first call, appends the item,
 * rewrites the whole list, then hands the same item to uploadActivities. That method reads the
 * context saved in ctx by addActivity, so it relies on addActivity having run first.
 */
package com.siemens.sdk.flow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.ActivityItem;

import com.google.gson.reflect.TypeToken;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppActivityHandler{

    public static final AppActivityHandler ourInstance = new AppActivityHandler();
    public static final String TAG = AppActivityHandler.class.getSimpleName();

    public Context ctx;
    /**
     * Null until the first addActivity call, then the in-memory copy of the stored list.
     */
    public List<ActivityItem> ail;
    public SharedPreferences sp;
    public Utils u = Utils.getInstance();

    public static AppActivityHandler getInstance() {
        return ourInstance;
    }

    public void uploadActivity(Context ctx, ActivityItem activity) {
    }

    public void addActivity(Context ctx, ActivityItem activity) {
        this.ctx = ctx;
        sp = u.getPrefs();

        // The stored list is read only once per instance, so later writes to that preference from
        // other code are not seen.
        if (ail == null) {
            ail = new ArrayList<ActivityItem>();
            sp.getString("app_activity_list", "[]");
            ail = u.getGson().fromJson(sp.getString("app_activity_list", "[]"), new TypeToken<List<ActivityItem>>(){}.getType());
        }

        ail.add(activity);
        // The whole list is serialized each time, so the stored JSON grows by one item per call.
        sp.edit().putString("app_activity_list", u.getGson().toJson(ail)).apply();
        uploadActivities(activity);
    }

    private void uploadActivities(ActivityItem activity) {
        // The path is relative; on the main thread postJson prefixes it with the base URL.
        final String url = "/setActivity?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key);

        String json = "";
        StringEntity postJSONValues = null;

        // Only the new activity is sent, wrapped as a one-element JSON array, not the accumulated
        // list.
        List<ActivityItem> list = new ArrayList<>();

        list.add(activity);


        json = u.getGson().toJson(list);

        Log.i(TAG, "uploadActivities POST: " + json);

        postJSONValues = new StringEntity(json, ContentType.APPLICATION_JSON);


        AsyncHttp.postJson(ctx, url, postJSONValues, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                Log.i(TAG, "uploadActivities response: " + response.toString());

            }
        });
    }


}
