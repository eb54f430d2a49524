package com.siemens.sdk.flow.utils;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.HttpEntity;

import i.g.a.a.f;
import i.g.a.a.h_2;
import i.g.a.a.o;

public class SyncHttp {
   public static final String TAG = SyncHttp.class.getSimpleName();
   /**
    * Read once when the class loads. If no LibConst instance exists yet, this creates a
    * context-less one with an empty host, and that instance stays the singleton.
    */
   public static final String BASE_URL = LibConst.getInstance().BASE_URL;

   public static AsyncHttpClient client = new AsyncHttpClient();

   public static void getJson(android.content.Context context, String url, HttpEntity rh, h_2 pcb){
      client.d_3.put("Accept", "application/json");
      client.b(context, getAbsoluteUrl(url),rh,"application/json", pcb);
   }

   public static void getSpecialJson(android.content.Context context, String url, HttpEntity rh, h_2 pcb){
      Log.i(TAG, url);
      client.d_3.put("Accept", "application/json");
      // Uses url as given, without prefixing BASE_URL.
      client.b(context,url,rh,"application/json", pcb);
   }

   public static void postJson(android.content.Context context, String url, HttpEntity rh, h_2 pcb){
      client.d_3.put("Accept", "application/json");
      client.d(context, getAbsoluteUrl(url),rh,"application/json", pcb);
   }
   public static void postSpecialJson(android.content.Context context, String url, HttpEntity rh, h_2 pcb){
      Log.i(TAG, url);
      client.d_3.put("Accept", "application/json");
      client.d(context,url,rh,"application/json", pcb);
   }

   public static void getSpecialJson(android.content.Context context, String url, HttpEntity rh, h_2 pcb, String auth){
      Log.i(TAG,url);
      client.d_3.put("Accept", "application/json");
      client.d_3.put("Authorization",auth);
      client.b(context,url,rh,"application/json", pcb);
   }

   public static void get(String url, RequestParams params, o rh){
      client.c(getAbsoluteUrl(url),params, rh);
   }
   public static String getAbsoluteUrl(String relativeUrl){
      // Plain concatenation, so relativeUrl needs its leading slash: "/x" gives BASE_URL + "/x".
      String uploadUrl = BASE_URL + relativeUrl;
      Log.i(TAG,uploadUrl);
      return uploadUrl;
   }
   public static void getAllJsonSsl(android.content.Context context, String url, HttpEntity rh, f rh2){
      Log.i(TAG,"getAllSsl");
      // Replaces the shared client for every later call in this class. false keeps the default SSL
      // socket factory; 80 and 443 are the HTTP and HTTPS ports.
      client = new AsyncHttpClient(false,80,443);
      client.d(context,getAbsoluteUrl(url),rh,"application/json",rh2);
   }

   public static void getAllSsl(String url, RequestParams params, f rh){
      Log.i(TAG,"getAllSsl");
      client = new AsyncHttpClient(false,80,443);
      client.e(getAbsoluteUrl(url),params,rh);
   }

   public static void getSpecial(String url, RequestParams params, f rh){
      client.c(url,params,rh);
   }

   public static void post(String url, RequestParams params, f rh){
      client.e(getAbsoluteUrl(url), params, rh);
   }
}
