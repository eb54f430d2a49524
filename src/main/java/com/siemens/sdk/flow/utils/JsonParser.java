/*
 * Fetches a URL's body as a string through one of four HTTP helper objects, and turns JSON text
 * into a JSONObject. Each fetch builds a new helper pair and copies the optional progress dialog
 * onto the async helper. It then either runs the sync helper directly or starts the async helper
 * and blocks on AsyncTask.get() for its result. syncMode and pd are shared state set before a
 * fetch: getJsonFromUrl clears syncMode after a successful read, and the getJsonFromUrlGet
 * overloads clear pd.
 */
package com.siemens.sdk.flow.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to fetch replies from the backend, either synchronously or through an async task,
 * and to convert JSON strings to a JSONObject.
 */
public class JsonParser {
   public static final String TAG = JsonParser.class.getSimpleName();
   /**
    * When true, the next fetch runs the sync helper on the caller's thread. getJsonFromUrl resets
    * it only after a successful read, so there it lasts for one call.
    */
   public boolean syncMode = false;
   /**
    * Optional dialog handed to the async helper at the start of each fetch.
    */
   public ProgressDialog pd = null;
   public HttpCommunicationXml hcx = new HttpCommunicationXml();
   public HttpCommunicationXmlSync hcsx = new HttpCommunicationXmlSync();
   public HttpCommunication hc = new HttpCommunication();
   public HttpCommunicationSync hcs = new HttpCommunicationSync();
   public boolean isJson = false;

   /**
    * Only the two async helpers are cancelled. Because each fetch replaces them, this reaches the
    * ones from the latest fetch.
    */
   public void cancel(boolean mayInterruptTask) {
      Log.i(TAG, "cancel forced: " + mayInterruptTask);
      hc.cancel(mayInterruptTask);
      hcx.cancel(mayInterruptTask);
   }

   public JSONObject getJsonElement(String inputData) {
      JSONObject jsonMessage = null;

      // On text that is not valid JSON the exception is only printed and null is returned.
      try {
         jsonMessage = new JSONObject(inputData);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return jsonMessage;
   }

   public String getJsonFromUrl(String url) {
      String inputData = null;
      try {
         HttpResponse httpResponse = null;
         // New instances on every call, so cancel() always targets the request in progress.
         hc = new HttpCommunication();
         hcs = new HttpCommunicationSync();
         if (hc != null && pd != null) {
            hc.setDialog(pd);
         }

         hc.setMode(1);
         this.hcs.setMode(1);
         if (syncMode) {
            httpResponse = hcs.execute(url);
         } else {
            AsyncTask task = hc.execute(url);
            // get() blocks the calling thread until the task ends, so the async path still returns
            // its result synchronously.
            httpResponse = (HttpResponse) task.get();
         }
         // If any caught exception occurs before or during this read, the method returns null and
         // syncMode keeps its value.
         inputData = EntityUtils.toString(httpResponse.getEntity());
         syncMode = false;
      } catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      } catch (ClientProtocolException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      } catch (InterruptedException e) {
         e.printStackTrace();
      } catch (ExecutionException e) {
         e.printStackTrace();
      }

      return inputData;
   }

   /**
    * Returns the body, or an empty string on any failure, since every Exception is caught.
    * syncMode is not reset here.
    */
   public String getJsonFromUrlGet(String url) {
      String inputData = "";
      try {
         hcx = new HttpCommunicationXml();
         hcsx = new HttpCommunicationXmlSync();
         if (hcx != null && pd != null) {
            hcx.setDialog(pd);
         }
         // Both helpers get the same setup, so the result does not depend on which one syncMode
         // picks.
         hcsx.setMode(0);
         hcx.setMode(0);
         hcx.requestJson(true);
         hcsx.requestJson(true);
         if (syncMode) {
            inputData = hcsx.execute(url);
         } else {
            AsyncTask task = hcx.execute(url);
            inputData = (String) task.get();
         }
         // Cleared only after success, so a later fetch shows no dialog unless setProgressDialog
         // is called again.
         pd = null;
      } catch (Exception e) {
         e.printStackTrace();
      }
      return inputData;
   }

   /**
    * Same flow as the one-argument overload, plus credentials on both helpers. Only
    * InterruptedException and ExecutionException are caught here and yield the empty string; other
    * exceptions reach the caller.
    */
   public String getJsonFromUrlGet(String url, String username, String password) {
      String inputData = "";
      try {
         hcx = new HttpCommunicationXml();
         hcsx = new HttpCommunicationXmlSync();
         if (hcx != null && pd != null) {
            hcx.setDialog(pd);
         }

         hcsx.setMode(0);
         hcx.setMode(0);
         hcsx.setAuth(username, password);
         hcx.setAuth(username, password);
         hcx.requestJson(true);
         hcsx.requestJson(true);
         if (syncMode) {
            inputData = hcsx.execute(url);
         } else {
            AsyncTask task = hcx.execute(url);
            inputData = (String) task.get();
         }
         pd = null;
      } catch (InterruptedException e) {
         e.printStackTrace();
      } catch (ExecutionException e) {
         e.printStackTrace();
      }

      return inputData;
   }

   public void requestJson(boolean json) {
      isJson = json;
   }

   public void setProgressDialog(ProgressDialog progressDialog) {
      this.pd = progressDialog;
   }

   public void setSyncMode(boolean syncMode) {
      this.syncMode = syncMode;
   }
}
