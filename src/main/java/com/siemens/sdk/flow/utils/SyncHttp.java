/*
 * Static wrappers around one shared loopj AsyncHttpClient that send GET and POST requests, with
 * JSON entities or request parameters, and report through the caller's handlers. Relative URLs are
 * prefixed with BASE_URL, copied once from LibConst.getInstance() when the class loads, so
 * LibConst.createInstance must already have run. The "Special" methods take absolute URLs instead.
 * The two SSL methods replace the shared client, so headers added earlier are dropped and every
 * later call uses the new client.
 */
package com.siemens.sdk.flow.utils;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.HttpEntity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

public class SyncHttp {
   public static final String TAG = SyncHttp.class.getSimpleName();
   /**
    * Captured at class initialization; later changes to the LibConst URLs are not seen here.
    */
   public static final String BASE_URL = LibConst.getInstance().BASE_URL;

   public static AsyncHttpClient client = new AsyncHttpClient();

   public static void getJson(android.content.Context context, String url, HttpEntity rh, JsonHttpResponseHandler pcb){
      // The header stays on the shared client for all of its later requests.
      client.addHeader("Accept", "application/json");
      client.get(context, getAbsoluteUrl(url),rh,"application/json", pcb);
   }

   public static void getSpecialJson(android.content.Context context, String url, HttpEntity rh, JsonHttpResponseHandler pcb){
      Log.i(TAG, url);
      client.addHeader("Accept", "application/json");
      client.get(context,url,rh,"application/json", pcb);
   }

   public static void postJson(android.content.Context context, String url, HttpEntity rh, JsonHttpResponseHandler pcb){
      client.addHeader("Accept", "application/json");
      client.post(context, getAbsoluteUrl(url),rh,"application/json", pcb);
   }
   public static void postSpecialJson(android.content.Context context, String url, HttpEntity rh, JsonHttpResponseHandler pcb){
      Log.i(TAG, url);
      client.addHeader("Accept", "application/json");
      client.post(context,url,rh,"application/json", pcb);
   }

   public static void getSpecialJson(android.content.Context context, String url, HttpEntity rh, JsonHttpResponseHandler pcb, String auth){
      Log.i(TAG,url);
      client.addHeader("Accept", "application/json");
      // A separate client carries the Authorization header, so the credential does not stay on the
      // shared client.
      AsyncHttpClient authClient = new AsyncHttpClient();
      authClient.addHeader("Accept", "application/json");
      authClient.addHeader("Authorization",auth);
      authClient.get(context,url,rh,"application/json", pcb);
   }

   public static void get(String url, RequestParams params, ResponseHandlerInterface rh){
      client.get(getAbsoluteUrl(url),params, rh);
   }
   public static String getAbsoluteUrl(String relativeUrl){
      // Plain concatenation: a BASE_URL ending in "/flow-ws" plus "/items" gives
      // ".../flow-ws/items", so relative URLs need their leading slash.
      String uploadUrl = BASE_URL + relativeUrl;
      Log.i(TAG,uploadUrl);
      return uploadUrl;
   }
   public static void getAllJsonSsl(android.content.Context context, String url, HttpEntity rh, AsyncHttpResponseHandler rh2){
      Log.i(TAG,"getAllSsl");
      // Arguments are loopj's (fixNoHttpResponseException, httpPort, httpsPort); false keeps the
      // default SSL socket factory. Despite the method name, the request below is a POST.
      client = new AsyncHttpClient(false,80,443);
      client.post(context,getAbsoluteUrl(url),rh,"application/json",rh2);
   }

   public static void getAllSsl(String url, RequestParams params, AsyncHttpResponseHandler rh){
      Log.i(TAG,"getAllSsl");
      client = new AsyncHttpClient(false,80,443);
      client.post(getAbsoluteUrl(url),params,rh);
   }

   public static void getSpecial(String url, RequestParams params, AsyncHttpResponseHandler rh){
      client.get(url,params,rh);
   }

   public static void post(String url, RequestParams params, AsyncHttpResponseHandler rh){
      client.post(getAbsoluteUrl(url), params, rh);
   }
}
