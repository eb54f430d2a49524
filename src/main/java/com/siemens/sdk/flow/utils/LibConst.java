/*
 * Holds library settings (beacon scan timings, permission request codes, broadcast names, date
 * patterns, result markers) and builds backend base URLs as protocol plus host name plus service
 * path. One shared instance lives in the static lc. createInstance(ctx) reads two host names from
 * string resources, decodes them with trim and rebuilds the URLs. getInstance() instead creates an
 * instance whose host names stay empty. Both factories return an existing lc unchanged, so
 * whichever runs first decides the hosts, and createInstance must run before any getInstance
 * caller reads a URL.
 */
package com.siemens.sdk.flow.utils;

import android.util.Base64;
import android.util.Log;

import com.siemens.sdk.flow.R;

public class LibConst {

   /**
    * Shared instance, set by the first factory call and never replaced by either factory.
    */
   public static LibConst lc;

   // Local App Parameters
   public static boolean SETTING_USE_BIBO = false;
   public static boolean SETTING_USE_CON_GRID = true;

   /**
    * 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits in an int.
    */
   public static final int FNB_LIST_UPDATE_INTERVAL = 24 * 60 * 60 * 1000; // 1 day

   public static final String BC_UPDATE_CAMPAIGN = "BC_UPDATE_CAMPAIGN";
   public static final String BC_UPDATE_FNB = "BC_UPDATE_FNB";

   public static final int PERMISSION_CALL = 1;
   public static final int PERMISSION_CONTACTS = 2;
   public static final int PERMISSION_MEMORY = 3;
   public static final int PERMISSION_POSITION = 4;

   // Beacon
   public static long BEACON_UPDATE_PERIOD = 24 * 60 * 60 * 1000; // one day (interval in milliseconds)

   // Location/Proximity
   public static float PROX_SENSITIVITY = 12;
   public static long BEACON_FOREGROUND_BTW_SCAN_PERIOD = 3951;              // Time between scans in foreground mode (interval in milliseconds)
   public static long BEACON_BACKGROUND_BTW_SCAN_PERIOD = 18952;                // Time between scans in background mode (interval in milliseconds)
   public static long BEACON_FOREGROUND_BTW_SCAN_PERIOD_LONG = 3951;              // Time between scans in foreground mode (in milliseconds)
   public static long BEACON_BACKGROUND_BTW_SCAN_PERIOD_LONG = 18952;                // Time between scans in background mode (interval in milliseconds)
   public static long BEACON_SCAN_PERIOD = 3147;
   public static final String JSON_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
   public static final String JSON_DATE_PATTERN_2 = "yyyy-MM-dd HH:mm:ss.SSS";
   public static final String PREFS_NAME = "MyFlowPrefs";
   public static final String RES_OK = "<result>OK</result>";
   public static final String RES_NOK = "<result>NOK</result>";
   public static final long RESTART_DELAY = 10000; // 10 sec
   public static final long RESTART_INTERVAL = 2877998;
   public static final long REBIND_DELAY = 30234; // rebinding
   public static final long RESTART_RESCHEDULE_DELAY = 306170;

   public static final boolean SIMULATE_POSITION = false;

   /**
    * Read by the URL field initializers when an instance is created, so changing it later has no
    * effect until initValues runs again.
    */
   public static String HOST_PROTOCOL = "https://"; // or http://

   // TRM PATHS
   public static String S_SERVICE_ROOT = "/trm";
   /**
    * Static initializers run in order, so S_SERVICE_ROOT must stay declared above the paths built
    * from it. Only CON, GEO, PKG and MY carry its "/trm" prefix.
    */
   public static String S_SERVICE_ROOT_CON = S_SERVICE_ROOT + "/con/campaigns";
   public static String S_SERVICE_ROOT_FNB = "/con/fnb-ws";
   public static String S_SERVICE_ROOT_PRT = "/con/prt-ws";
   public static String S_SERVICE_ROOT_CAP = "/con/cap-ws";
   public static String S_SERVICE_ROOT_SLO = "/con/slo-ws";
   public static String S_SERVICE_ROOT_EVT = "/con/evt-ws";
   public static String S_SERVICE_ROOT_DEP = "/con/dep";
   public static String S_SERVICE_ROOT_GEO = S_SERVICE_ROOT + "/con/geofence";
   public static String S_SERVICE_ROOT_LOY = "/con/con-ws";
   public static String S_SERVICE_ROOT_PKG = S_SERVICE_ROOT + "/con/package";
   public static String S_SERVICE_ROOT_MY = S_SERVICE_ROOT + "/con/my";

   // FLOW PATHS
   public static String SERVICE_ROOT = "/flow-ws";
   public static String SERVICE_ROOT_CON = "/con-ws";
   public static String SERVICE_ROOT_FNB = "/fnb-ws";
   public static String SERVICE_ROOT_PRT = "/prt-ws";
   public static String SERVICE_ROOT_CAP = "/cap-ws";
   public static String SERVICE_ROOT_SLO = "/slo-ws";
   public static String SERVICE_ROOT_EVT = "/evt-ws";
   public static String SERVICE_ROOT_DEP = "/dep";
   public static String SERVICE_ROOT_GEO = "/geof-ws";
   public static String SERVICE_ROOT_LOY = "/con-ws";


   public String HOST_NAME = "";       // example:  my-hostname.example
   public String S_HOST_NAME = "";     // special: trm

   // MAIN URL = PROTOCOL + HOST + SERVICE PATH
   // FLOW
   public String BASE_URL = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT;
   public String BASE_URL_CON = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_CON;
   public String BASE_URL_FNB = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_FNB;
   public String BASE_URL_PRT = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_PRT;
   public String BASE_URL_CAP = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_CAP;
   public String BASE_URL_SLO = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_SLO;
   public String BASE_URL_EVT = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_EVT;
   public String BASE_URL_DEP = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_DEP;
   public String BASE_URL_GEO = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_GEO;
   public String BASE_URL_LOY = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_LOY;
   // TRM
   public String BASE_URL_PKG = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_PKG;
   public String BASE_URL_MY = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_MY;


   public android.content.Context ctx;

   /**
    * Replaces only the context; host names and URLs are not re-read from it.
    */
   public void setContext(android.content.Context ctx) {
      this.ctx = ctx;
   }

   /**
    * If an instance already exists, ctx is ignored. An earlier getInstance() call therefore leaves
    * the empty-host instance in place.
    */
   public static LibConst createInstance(android.content.Context ctx) {
      if (lc == null) {
         lc = new LibConst(ctx);
      }
      return lc;
   }

   /**
    * Never reads resources. If called first, the shared instance keeps empty host names and every
    * URL is just protocol plus path.
    */
   public static LibConst getInstance() {
      if (lc == null) {
         lc = new LibConst();
      }
      return lc;
   }

   public LibConst() {
   }

   public LibConst(android.content.Context ctx) {
      this.ctx = ctx;
      // Both resource strings must be in the form trim expects; otherwise parsing or decoding
      // throws and construction fails.
      HOST_NAME = trim(ctx.getResources().getString(R.string.setting_trm_host_name));
      S_HOST_NAME = trim(this.ctx.getResources().getString(R.string.setting_trm_s_host_name));
      // Must follow both host assignments, since it rebuilds every URL from them.
      initValues();
   }


   /**
    * Points all twelve URLs at the S host with the TRM paths, whereas initValues uses these only
    * for PKG and MY. Paths without the "/trm" prefix, such as FNB, give protocol + S host +
    * "/con/fnb-ws".
    */
   private void initSValues() {
      Log.i(LibConst.class.getSimpleName(), "initValues: INITIALIZING S VALUES");
      BASE_URL = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT;
      BASE_URL_CON = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_CON;
      BASE_URL_FNB = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_FNB;
      BASE_URL_PRT = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_PRT;
      BASE_URL_CAP = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_CAP;
      BASE_URL_SLO = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_SLO;
      BASE_URL_EVT = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_EVT;
      BASE_URL_DEP = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_DEP;
      BASE_URL_GEO = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_GEO;
      BASE_URL_LOY = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_LOY;
      BASE_URL_PKG = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_PKG;
      BASE_URL_MY = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_MY;
   }

   /**
    * Rebuilds the URLs from the current static protocol and paths and the instance host names.
    * Call it again after changing any of them.
    */
   public void initValues() {
      Log.i(LibConst.class.getSimpleName(), "initValues: INITIALIZING VALUES");
      BASE_URL = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT;
      BASE_URL_CON = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_CON;
      BASE_URL_FNB = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_FNB;
      BASE_URL_PRT = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_PRT;
      BASE_URL_CAP = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_CAP;
      BASE_URL_SLO = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_SLO;
      BASE_URL_EVT = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_EVT;
      BASE_URL_DEP = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_DEP;
      BASE_URL_GEO = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_GEO;
      BASE_URL_LOY = HOST_PROTOCOL + HOST_NAME + SERVICE_ROOT_LOY;
      BASE_URL_PKG = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_PKG;
      BASE_URL_MY = HOST_PROTOCOL + S_HOST_NAME + S_SERVICE_ROOT_MY;
   }

   // The last character gives the number of stripped '=' padding characters; the rest is Base64-encoded twice.
   private String trim(String str) {
      // Only the final character is read as the count, so 0 to 9 padding characters can be
      // restored. A non-digit throws NumberFormatException, and an empty string throws
      // StringIndexOutOfBoundsException.
      int repeats = Integer.parseInt(str.substring(str.length() - 1));
      str = str.substring(0, str.length() - 1);
      // For input ending in "2", that digit is dropped and "==" is appended before the first
      // decode.
      for (int i = 0; i < repeats; i++) {
         str = str + "=";
      }
      byte[] data = Base64.decode(str, Base64.DEFAULT);
      String firstDecode = new String(data);
      // The text from the first decode is itself Base64 and is decoded again. Both String
      // conversions use the platform default charset.
      data = Base64.decode(firstDecode, Base64.DEFAULT);
      return new String(data);
   }
}
