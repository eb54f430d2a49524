/*
 * Static wrappers for HTTP requests through loopj AsyncHttpClient. Each JSON call checks whether
 * it runs on the main looper: there it sets an Accept header and sends asynchronously; on any
 * other thread it passes the same arguments to SyncHttp. getJson, postJson, get and post prefix
 * the URL with the base URL from LibConst through getAbsoluteUrl, while the "Special" variants
 * send the URL unchanged.
 */
package com.siemens.sdk.flow.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.HttpEntity;

/**
 * Calls share the static client, except the authenticated call, which uses its own client.
 * Headers added to client are never removed here, so they stay on the client for later calls
 * until client is replaced.
 */
public class AsyncHttp {
    public static final String TAG = AsyncHttp.class.getSimpleName();
    /**
     * The first argument false leaves the library's default SSL socket factory in place; 80 and
     * 443 are the HTTP and HTTPS ports.
     */
    public static AsyncHttpClient client = new AsyncHttpClient(false,80,443);

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void getSpecialJson(final Context context, String url, final HttpEntity entitySpecial, final JsonHttpResponseHandler responseHandler) {
        Log.i(TAG, url);
        // On the main thread the request is queued on the async client; any other thread delegates
        // to SyncHttp instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // This is a client-wide header, so it also applies to later get and post calls on the
            // same client.
            client.addHeader("Accept", "application/json");
            // The URL is used as given, so the caller must pass an absolute URL.
            client.get(context, url, (HttpEntity)entitySpecial, "application/json", responseHandler);
            return;
        }
        SyncHttp.getSpecialJson(context, url, (HttpEntity)entitySpecial, responseHandler);
    }

    public static void getSpecialJson(final Context context, String url, final HttpEntity entitySpecial, final JsonHttpResponseHandler responseHandler, String authKey) {
        Log.i(TAG, url);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // The shared client still gets the Accept header here even though this request is sent
            // by authClient.
            client.addHeader("Accept", "application/json");
            // A new client per authenticated call keeps the Authorization header off the shared
            // client.
            AsyncHttpClient authClient = new AsyncHttpClient(false,80,443);
            authClient.addHeader("Accept", "application/json");
            authClient.addHeader("Authorization", authKey);
            authClient.get(context, url, (HttpEntity)entitySpecial, "application/json", responseHandler);
            return;
        }
        SyncHttp.getSpecialJson(context, url, (HttpEntity)entitySpecial, responseHandler,authKey);
    }

    public static void postSpecialJson(final Context context, String url, final HttpEntity entitySpecial, final JsonHttpResponseHandler responseHandler) {
        Log.i(TAG, url);
        if (Looper.getMainLooper() == Looper.myLooper()) {
            client.addHeader("Accept", "application/json");
            client.post(context, url, (HttpEntity)entitySpecial, "application/json", responseHandler);
            return;
        }
        SyncHttp.postSpecialJson(context, url, (HttpEntity)entitySpecial, responseHandler);
    }

    public static void getJson(final Context context, final String url, final HttpEntity entity, final JsonHttpResponseHandler responseHandler) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            client.addHeader("Accept", "application/json");
            // Only this main-thread branch adds the base URL; SyncHttp receives the relative URL
            // as passed in.
            client.get(context, getAbsoluteUrl(url), (HttpEntity)entity, "application/json", responseHandler);
            return;
        }
        SyncHttp.getJson(context, url, (HttpEntity)entity, responseHandler);
    }

    public static void postJson(final Context context, final String url, final HttpEntity entity, final JsonHttpResponseHandler responseHandler) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            client.addHeader("Accept", "application/json");
            client.post(context, getAbsoluteUrl(url), (HttpEntity)entity, "application/json", responseHandler);
            return;
        }
        // The entity is passed to SyncHttp without the cast used in the other branches.
        SyncHttp.postJson(context, url, entity, responseHandler);
    }


    /**
     * Sends the URL unchanged, without the base URL prefix, on the shared client.
     */
    public static void getSpecial(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(url, params, responseHandler);
    }

    /**
     * Plain string concatenation, with no slash added or removed between base and suffix; the
     * result is also logged.
     */
    public static String getAbsoluteUrl(String suffix) {
        Log.i(TAG,  LibConst.getInstance().BASE_URL  + suffix);
        return LibConst.getInstance().BASE_URL  + suffix;
    }

    /**
     * Sends a POST with form parameters, after swapping in a fresh shared client.
     */
    public static void getAllSsl(String suffix, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        Log.i(TAG,  "getAllSsl");
        // Replacing the shared client drops any headers added earlier. Every later call,
        // including the main-thread JSON calls, uses this new instance.
        client = new AsyncHttpClient(false,80,443);
        client.post(getAbsoluteUrl(suffix), params, responseHandler);
    }

    public static void getAllJsonSsl(final Context context, final String suffix, final HttpEntity entity, final AsyncHttpResponseHandler responseHandler) {
        Log.i(TAG,  "getAllSsl");
        // Like getAllSsl, this discards the previous shared client and its headers before posting
        // the JSON body.
        client = new AsyncHttpClient(false,80,443);
        client.post(context, getAbsoluteUrl(suffix), (HttpEntity)entity, "application/json", responseHandler);

    }

}
