package com.siemens.sdk.flow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.ActivityItem;

import com.google.gson.reflect.TypeToken;

import i.g.a.a.h_2;

import j.a.a.a.l0.e;
import j.a.a.a.l0.g_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton that keeps every added ActivityItem in preferences under "app_activity_list" and posts
 * each new item as it is added.
 */
public class AppActivityHandler{

    public static final AppActivityHandler ourInstance = new AppActivityHandler();
    public static final String TAG = AppActivityHandler.class.getSimpleName();

    public Context ctx;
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

        // The stored list is read only on the first add. Later adds reuse the in-memory list, so a
        // later change to the stored value is not seen. "[]" is the default when the key is
        // absent.
        if (ail == null) {
            ail = new ArrayList<ActivityItem>();
            sp.getString("app_activity_list", "[]");
            ail = u.getGson().c(sp.getString("app_activity_list", "[]"), new a<List<ActivityItem>>(){}.getType());
        }

        ail.add(activity);
        // The whole list is rewritten on every add, so the stored value grows with each item.
        sp.edit().putString("app_activity_list", u.getGson().g(ail)).apply();
        uploadActivities(activity);
    }

    private void uploadActivities(ActivityItem activity) {
        final String url = "/setActivity?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key);

        String json = "";
        g_2 postJSONValues = null;

        // Only the new item is sent, wrapped in a one-element list so the body has the same list
        // shape as the stored value.
        List<ActivityItem> list = new ArrayList<>();

        list.add(activity);


        json = u.getGson().g(list);

        Log.i(TAG, "uploadActivities POST: " + json);

        postJSONValues = new g_2(json, e.f);


        AsyncHttp.postJson(ctx, url, postJSONValues, new h_2() {
            @Override
            public void onSuccess(int statusCode, j.a.a.a.e[] headers, JSONObject response) {
                Log.i(TAG, "uploadActivities response: " + response.toString());

            }
        });
    }


}
