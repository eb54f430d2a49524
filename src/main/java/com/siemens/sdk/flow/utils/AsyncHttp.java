package com.siemens.sdk.flow.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import i.g.a.a.d;
import i.g.a.a.f;
import i.g.a.a.h_2;
import i.g.a.a.n_2;

import j.a.a.a.j_2;

/**
 * Every call shares the static client. Entries put into client.d_3 are never removed here, so an
 * "Authorization" value set by one call stays on the client for later calls until client is
 * replaced.
 */
public class AsyncHttp {
    public static final String TAG = AsyncHttp.class.getSimpleName();
    public static d client = new d(false,80,443);

    public static void get(String url, n_2 params, f responseHandler) {
        client.c(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, n_2 params, f responseHandler) {
        client.e(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void getSpecialJson(final Context context, String url, final j_2 entitySpecial, final h_2 responseHandler) {
        Log.i(TAG, url);
        // Calls on the main thread go through client. Calls from any other thread are handed to
        // SyncHttp with the same arguments.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            client.d_3.put("Accept", "application/json");
            // The url is used as given. The special variants never prepend BASE_URL.
            client.b(context, url, (j_2)entitySpecial, "application/json", responseHandler);
            return;
        }
        SyncHttp.getSpecialJson(context, url, (j_2)entitySpecial, responseHandler);
    }

    public static void getSpecialJson(final Context context, String url, final j_2 entitySpecial, final h_2 responseHandler, String authKey) {
        Log.i(TAG, url);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            client.d_3.put("Accept", "application/json");
            client.d_3.put("Authorization", authKey);
            client.b(context, url, (j_2)entitySpecial, "application/json", responseHandler);
            return;
        }
        SyncHttp.getSpecialJson(context, url, (j_2)entitySpecial, responseHandler,authKey);
    }

    public static void postSpecialJson(final Context context, String url, final j_2 entitySpecial, final h_2 responseHandler) {
        Log.i(TAG, url);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            client.d_3.put("Accept", "application/json");
            client.d(context, url, (j_2)entitySpecial, "application/json", responseHandler);
            return;
        }
        SyncHttp.postSpecialJson(context, url, (j_2)entitySpecial, responseHandler);
    }

    public static void getJson(final Context context, final String url, final j_2 entity, final h_2 responseHandler) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            client.d_3.put("Accept", "application/json");
            // Here url is a suffix. This branch prepends BASE_URL, while the other branch passes
            // the bare suffix to SyncHttp.
            client.b(context, getAbsoluteUrl(url), (j_2)entity, "application/json", responseHandler);
            return;
        }
        SyncHttp.getJson(context, url, (j_2)entity, responseHandler);
    }

    public static void postJson(final Context context, final String url, final j_2 entity, final h_2 responseHandler) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            client.d_3.put("Accept", "application/json");
            client.d(context, getAbsoluteUrl(url), (j_2)entity, "application/json", responseHandler);
            return;
        }
        SyncHttp.postJson(context, url, entity, responseHandler);
    }


    /**
     * Unlike get, the url is used as given, with no BASE_URL prefix.
     */
    public static void getSpecial(String url, n_2 params, f responseHandler) {
        client.c(url, params, responseHandler);
    }

    /**
     * Plain concatenation with no separator added: a BASE_URL of "host/api" and a suffix of
     * "/setActivity" give "host/api/setActivity".
     */
    public static String getAbsoluteUrl(String suffix) {
        Log.i(TAG,  LibConst.getInstance().BASE_URL  + suffix);
        return LibConst.getInstance().BASE_URL  + suffix;
    }

    public static void getAllSsl(String suffix, n_2 params, f responseHandler) {
        Log.i(TAG,  "getAllSsl");
        // Replacing the shared client drops any d_3 entries set earlier. Every later call,
        // including the main-thread JSON calls, uses this new instance.
        client = new d(false,80,443);
        client.e(getAbsoluteUrl(suffix), params, responseHandler);
    }

    public static void getAllJsonSsl(final Context context, final String suffix, final j_2 entity, final f responseHandler) {
        Log.i(TAG,  "getAllSsl");
        client = new d(false,80,443);
        client.d(context, getAbsoluteUrl(suffix), (j_2)entity, "application/json", responseHandler);

    }

}
