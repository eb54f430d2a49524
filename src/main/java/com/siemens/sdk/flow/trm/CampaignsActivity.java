/*
 * Shows the stored campaign content items as a sorted list, filtered by category and, in nearby
 * mode, by seen beacons and GPS distance. Data flows from stored campaigns in u through
 * getFilteredCampaignList and getFilteredInfotainmentList, then through showResult or showRefill,
 * which sort with MyComparatorB, insert group header rows and hand the list to a CampaignsAdapter.
 * SharedPreferences hold the shared state: "con_menu_filter_1" for nearby mode,
 * "con_cat_menu_filter_<id>" for each category and "con_menu_sort_selected" for the sort.
 * Broadcasts, EventBus messages, location updates, the refresh timer and dialog clicks all call
 * refill. refill reuses the adapter, so it relies on onResume having built the list through
 * showResult first.
 */
package com.siemens.sdk.flow.trm;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.LocationRequest;
import com.google.android.material.snackbar.Snackbar;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.controller.MediaPlayerController;
import com.siemens.sdk.flow.trm.controller.TtsController;
import com.siemens.sdk.flow.trm.data.event.MessageEvent;
import com.siemens.sdk.flow.trm.data.json.campaign.Campaign;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.listener.AudioPlayListener;
import com.siemens.sdk.flow.trm.listener.InfotainmentMediaClickListener;
import com.siemens.sdk.flow.trm.listener.TtsListener;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.ShowcaseChain;
import com.siemens.sdk.flow.utils.ToolbarActionItemTarget;
import com.siemens.sdk.flow.utils.TrmUtils;
import com.siemens.sdk.flow.utils.Utils;
import com.siemens.sdk.flow.utils.ViewActionItemTarget;

import de.talnolor.app.menu.MenuActionDelegate;
import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;

import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.json.JSONArray;

/**
 * Implements the GoogleApiClient connection callbacks so that initGap can register this activity
 * as its own connection listener.
 */
public class CampaignsActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static final String SHOWCASE_ID = "CAMPAIGNS_SHOWCASE";
    public static final String TAG = CampaignsActivity.class.getSimpleName();
    public static final String STACKNAME = "content";
    public static final String UPDATE_CON = "UPDATE_CON";
    /**
     * Distance in metres, since isNear compares it with Location.distanceTo. The test is strict,
     * so a point exactly 50 m away does not count as near.
     */
    public static final int GPS_NEARBY_DISTANCE = 50;

    public SharedPreferences sp;
    public String[] categories;
    public int[] categoryId;
    public Handler uclnh;

    public Utils u;
    /**
     * Stored sort values are 1-based and match MyComparatorB: 1 alphabetical, 2 reverse, 3 by
     * group. The field is static, so when onResume lowers it to 1 that value carries over to later
     * instances in the same process.
     */
    public static int DEFAULT_SORT = 3;
    /**
     * Number of distinct element types collected in cs by the last getFilteredInfotainmentList
     * call. When it is below 2, the filter/sort button bar is hidden.
     */
    public int filterElements = 0;
    public LinearLayout fb_ll;

    /**
     * Whether Bluetooth was already enabled at the last onResume. It is only captured when the
     * wake setting is on. Turning nearby off and onDestroy only disable Bluetooth when this is
     * false.
     */
    public boolean wasBluetoothOn = false;

    public BroadcastReceiver receiver;

    public boolean[] selected = new boolean[]{};
    /**
     * selected2 and categories2 are the parallel checked-state and title arrays for the filter
     * dialog. selectedToTypeMapper turns a dialog position back into an element type id.
     */
    public boolean[] selected2;
    /**
     * Element type id passed from the grid screen. It only restricts the list when fromGrid is
     * true.
     */
    public int categoryFromGrid = -1;
    public boolean fromGrid;
    public boolean showMap;
    public boolean showFilterSort;
    public boolean showShowcases;
    public boolean showNearby;
    public boolean activityIsRoot;
    public String activityPackageName;
    public MenuItem mi1;
    public MenuItem mi2;
    public ListView c_lv;
    public List<Campaign> contents = new ArrayList<>();
    public List<Infotainment> infotainment = new ArrayList<>();

    /**
     * Element types of the items listed in the last build, including types that are currently
     * filtered out. It is cleared at the start of getFilteredInfotainmentList and decides which
     * options the filter dialog offers.
     */
    public Set<Integer> cs = new HashSet<>();
    public Map<Integer, String> categoryMap = new HashMap<>();
    /**
     * Maps an element type id to whether it is shown. It is rebuilt by fillCategoryMap from the
     * per-category preferences, which default to true.
     */
    public Map<Integer, Boolean> categoryFilter = new HashMap<>();
    /**
     * Filled by showFilterDialog. It maps each dialog row position k to the element type id of
     * cttypes.get(k).
     */
    public Map<Integer, Integer> selectedToTypeMapper = new HashMap<>();
    public Map<Integer, Boolean> categoryFilter2 = new HashMap<>();
    /**
     * 1-based position to element type id, written by fillCategoryMap. It is not cleared, so only
     * keys 1..n are overwritten on each rebuild.
     */
    public Map<Integer, Integer> categoryMapper = new HashMap<>();

    public GoogleApiClient mGoogleApiClient;
    public LocationListener llis;
    public Location lastLocation;
    public CampaignsAdapter ca;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle mDrawerToggle;

    public String[] categories2;
    public String[] sorters;


    public long timestamp = 0;
    /**
     * Back-press window of 3000 ms, used by onBackPressed to compare press times.
     */
    public long doublepress = 2000 + 1000;
    public boolean isDoubleBack = false;
    public Handler h = new Handler();
    public TextView empty;
    /**
     * Refresh timer. startRefreshTimer replaces it with a new instance, and stopRefreshTimer
     * cancels whichever instance is held here and sets it to null.
     */
    public Timer rt = new Timer();

    public TrmUtils fu;

    public TtsController ttsController;

    public MediaPlayerController mediaPlayerController;

    public NavigationMenuProvider menuProvider;

    /**
     * heb and r debounce the "CONTENT_CACHE" event. onEvent removes any pending post before
     * scheduling r 2000 ms later, so a burst of "initUpdateCampaignList" messages within 2 s ends
     * in a single post.
     */
    public Handler heb = new Handler();
    public Runnable r = new Runnable() {
        @Override
        public void run() {
            Log.i(TAG, "FCM CampaignsActivity.run");
            EventBus.getDefault().post(new MessageEvent("CONTENT_CACHE"));
        }
    };

    // Builds and connects the location services client on first use
    private void initGap() {
        // The client is built only once but connect runs on every call. onResume calls this each
        // time and onPause disconnects.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        mGoogleApiClient.connect();
        // A new listener replaces llis on every call. Each fix is stored in lastLocation, which
        // the GPS proximity filter reads, and then the list is rebuilt.
        llis = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.i(TAG, "onLocationChanged: " + location.toString());
                lastLocation = location;
                refill();
            }
        };
    }

    private void startLocationScanning() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(100);

        // The two negations reduce to "fine or coarse permission granted". Updates are requested
        // when either one is held.
        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) || !(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            // Request location updates and when an update is received, store the location
            Preconditions.checkNotNull(Looper.myLooper(), "Calling thread must be a prepared Looper thread.");
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, llis);
        }
    }

    private void stopLocationScanning() {
        // Removing updates can throw IllegalStateException when the client is not connected. The
        // exception is swallowed so that onPause and the nearby toggle carry on.
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, llis);
        } catch (IllegalStateException ex) {
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(TAG, "onConnected");
        if (ContextCompat.checkSelfPermission(CampaignsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(CampaignsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lastLocation = null;
            Log.i(TAG, "onConnected lastLocation: null");
        } else {
            // getLastLocation is wrapped in a catch-all, so any failure leaves lastLocation null.
            if (LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient) != null && LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient).isLocationAvailable()) {
                Location location = null;
                try {
                    location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                } catch (Exception ex) {
                }
                lastLocation = location;
                if (lastLocation != null) {
                    Log.i(TAG, "onConnected lastLocation: " + lastLocation.toString());
                }
            } else {
                lastLocation = null;
                Log.i(TAG, "onConnected lastLocation: null");
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaigns_drawer);
        // Launch options come from intent extras. categoryFromGrid defaults to 0, map, filter/sort
        // and showcases default to shown, and nearby and root default to false.
        fromGrid = getIntent().getBooleanExtra("from_grid", false);
        categoryFromGrid = getIntent().getIntExtra("category_filter", 0);
        filterCategory = getIntent().getStringExtra("filter_category");
        showMap = getIntent().getBooleanExtra("show_map", true);
        showFilterSort = getIntent().getBooleanExtra("show_filter_sort", true);
        showShowcases = getIntent().getBooleanExtra("show_showcases", true);
        showNearby = getIntent().getBooleanExtra("show_nearby", false);
        activityIsRoot = getIntent().getBooleanExtra("activity_is_root", false);
        activityPackageName = getIntent().getStringExtra("activity_package_name");
        // A missing or empty package name falls back to "de.talnolor.main", which the quit intent in
        // onBackPressed depends on.
        if (activityPackageName == null || activityPackageName.equals("")) {
            activityPackageName = "de.talnolor.main";
        }

        Log.i(TAG, "filterCategory: " + filterCategory);
        String activityName = getIntent().getStringExtra("activity_name");
        if (activityName != null && !activityName.equals("")) {
            setTitle(activityName);
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ttsController = new TtsController(this);
        mediaPlayerController = new MediaPlayerController();

        // This preferences file holds the nearby, category filter and sort keys read throughout
        // the activity.
        sp = this.getSharedPreferences("MyFlowPrefs", MODE_PRIVATE);
        u = Utils.getInstance().init(this.getApplicationContext());
        // Resets the shared Utils instance's list of already animated entries each time the
        // activity is created.
        u.alreadyAnimatedCon = new ArrayList<>();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.haf_action_matrix_off);

        // Registered for "BC_UPDATE_CAMPAIGN" in onStart and unregistered in onStop. Each
        // broadcast rebuilds the list and invalidates the list view. The "message" extra is only
        // logged.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String text = intent.getStringExtra("message");
                Log.i(TAG, "intent message: " + text);
                refill();
                updateList();
            }
        };

        showShowcases();

        // Runs on a background thread. When the intent names an item, it may start the detail
        // screen and finish this activity.
        loadFromNotification();

        // The drawer is optional. Without it, drawerLayout stays null, and the home button in
        // onOptionsItemSelected falls through to the superclass.
        if (getResources().getBoolean(R.bool.setting_trm_use_drawer)) {
            addNavigationDrawer();
        }

    }

    private void startPrefs() {
    }

    @Override
    public void onBackPressed() {
        // A non-root screen, or one opened from the grid, uses normal back navigation. Otherwise
        // back sends a quit intent and finishes.
        if (!activityIsRoot || fromGrid) {
            super.onBackPressed();
        } else {
            // When isDoubleBack is set, a press more than 3000 ms after the last toast shows the
            // toast again and records the time. Example: timestamp 0, press at 10000 gives 7000 >
            // 0, so the toast shows and timestamp becomes 10000. A press at 11500 gives 8500,
            // which is not greater than 10000, so the quit branch runs.
            if (isDoubleBack && (System.currentTimeMillis() - doublepress) > timestamp) {
                timestamp = System.currentTimeMillis();
                Toast.makeText(this, "Nochmaliges tippen beendet die app!", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent();
                // The target class is built from activityPackageName, which falls back to
                // "de.talnolor.main" in onCreate. If no such activity exists, the exception is logged
                // and this activity still finishes.
                intent.setClassName(this, activityPackageName + ".TalnolorApp");
                intent.setAction("de.talnolor.android.dbmtx.intent.action.QUIT");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Log.i(TAG, "onBackPressed: missing back activity, just ending now");
                }
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_campaigns, menu);

        // The nearby icon reflects the stored toggle only when the nearby resource setting is on;
        // otherwise the item is hidden.
        if (!getResources().getBoolean(R.bool.setting_trm_has_nearby)) {
            menu.findItem(R.id.con_menu_nearby_button).setVisible(false);
        } else {
            if (sp.getBoolean("con_menu_filter_1", false)) {
                menu.findItem(R.id.con_menu_nearby_button).setIcon(R.drawable.ic_nearby_btn_on);

            } else {
                menu.findItem(R.id.con_menu_nearby_button).setIcon(R.drawable.ic_nearby_btn_off);
            }
        }
        menu.findItem(R.id.con_menu_map_button).setVisible(showMap);
        if (!showNearby) {
            menu.findItem(R.id.con_menu_nearby_button).setIcon(R.drawable.ic_nearby_btn_off);
        }
        menu.findItem(R.id.con_menu_nearby_button).setVisible(showNearby);
        menu.findItem(R.id.con_menu_grid_button).setVisible(true);

        // Nearby mode is reset to off every time the menu is built, after the icon above was
        // chosen from the old value.
        sp.edit().putBoolean("con_menu_filter_1", false).apply();

        if (fromGrid) {
            if (menu.findItem(R.id.con_menu_map_button) != null) {
                menu.findItem(R.id.con_menu_map_button).setVisible(showMap);
            }
            menu.findItem(R.id.con_menu_nearby_button).setVisible(showNearby);
            menu.findItem(R.id.con_menu_grid_button).setVisible(false);
        }
        // getAmountOfCategories runs the whole filter pipeline, and as a side effect refreshes cs
        // and filterElements. The grid button is hidden when fewer than 2 element types are
        // listed.
        if (getAmountOfCategories() < 2) {
            menu.findItem(R.id.con_menu_grid_button).setVisible(false);
        }
        // This last call hides the nearby item whatever the branches above decided.
        menu.findItem(R.id.con_menu_nearby_button).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int opt = item.getItemId();
        if (opt == R.id.con_menu_map_button) {

        } else if (opt == R.id.con_menu_grid_button) {
            // Forwards all launch extras to the grid screen, sets the global grid flag and
            // finishes, so the grid replaces this screen.
            Intent intent = new Intent(this, CampaignsGridActivity.class);
            LibConst.SETTING_USE_CON_GRID = true;
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            startActivity(intent);
            finish();
        } else if (opt == R.id.preferences) {
            startPrefs();
        } else if (opt == R.id.con_menu_nearby_button) {

            // Toggles nearby mode from its stored value. On switches Bluetooth on, rebuilds the
            // list and starts location updates plus the 5 s refresh timer. Off undoes these steps.
            boolean nearbyOn = !sp.getBoolean("con_menu_filter_1", false);
            Log.i(TAG, "nearbyOn: " + nearbyOn);
            if (nearbyOn) {
                sp.edit().putBoolean("con_menu_filter_1", true).apply();
                item.setIcon(R.drawable.ic_nearby_btn_on);
                u.switchBluetooth(true);
                Snackbar.make(c_lv, "Bluetooth scanning is ON", Snackbar.LENGTH_SHORT).show();
                refill();
                startLocationScanning();
                startRefreshTimer();

            } else {
                sp.edit().putBoolean("con_menu_filter_1", false).apply();
                item.setIcon(R.drawable.ic_nearby_btn_off);
                // Bluetooth is only switched off when it was off at the last onResume and an
                // adapter exists. This leaves a user-enabled radio alone.
                if (!wasBluetoothOn) {
                    if (BluetoothAdapter.getDefaultAdapter() != null) {
                        u.switchBluetooth(false);
                        Snackbar.make(c_lv, "Bluetooth scanning is OFF", Snackbar.LENGTH_SHORT).show();
                    }
                }
                refill();
                stopLocationScanning();
                stopRefreshTimer();
            }

            // Returns without calling the superclass, so the nearby toggle is fully handled here.
            return true;
        } else {
            // The home button opens the drawer only when addNavigationDrawer created one.
            if (item.getItemId() == android.R.id.home && drawerLayout != null) {
                drawerLayout.openDrawer(Gravity.START);
                return true;
            }

            if (item.getItemId() == R.id.con_menu_filter) {

                showFilterDialog();
            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the stored campaigns after the time filter, restricted to filterCategory when that
     * is set. In nearby mode, only campaigns with a currently seen beacon are kept.
     */
    private List<Campaign> getFilteredCampaignList() {
        Log.i(TAG, "getFilteredCampaignList");
        List<Campaign> campaignList = null;
        try {
            if (filterCategory == null || filterCategory.equals("")) {
                campaignList = u.getTimeFilteredCampaignList(u.getStoredCampaigns());
            } else {
                campaignList = u.getTimeFilteredCampaignList(u.getStoredCampaigns(filterCategory));
            }
        } catch (Exception ex) {
            // On any failure above, the full stored list is used without the time filter.
            campaignList = u.getStoredCampaigns();
        }
        List<Campaign> filteredCampaignList = new ArrayList<>();
        Map<Integer, Integer> groupRefMap = new HashMap<>();
        List<String> concurrentBeaconsString = u.getConcurrentBeaconsString();
        Log.i(TAG, "getFilteredCampaignList concurrent beacons: " + Arrays.toString(concurrentBeaconsString.toArray()));
        if (sp.getBoolean("con_menu_filter_1", false)) {
            for (Campaign campaign : campaignList) {
                String b1 = campaign.getBeaconRef();
                // beaconRef may list several beacons separated by '|'. A campaign is added once
                // for each matching beacon, so "a|b" with both beacons seen appears twice.
                for (String b2 : b1.split("\\|")) {
                    if (concurrentBeaconsString.contains(b2)) {
                        filteredCampaignList.add(campaign);
                    }
                }

            }
        } else {
            filteredCampaignList.addAll(campaignList);
        }
        return filteredCampaignList;
    }

    private List<Infotainment> getNearbyInfotainmentList() {
        return getNearbyInfotainmentList(0);
    }

    /**
     * Fills categoryMap from the filter categories on first use, and later calls reuse it. Ids not
     * in the map are named "undefined". MyComparatorB uses these names for group sorting.
     */
    private String getElementTypeName(int elementTypeId) {
        if (categoryMap == null || categoryMap.size() < 1) {
            List<InfotainmentType> ctlist = u.getFilterCategories();
            for (InfotainmentType l : ctlist) {
                categoryMap.put(l.getElementTypeId(), l.getTitle());
            }
        }
        String elementTypeName = categoryMap.get(elementTypeId);
        if (elementTypeName == null) {
            elementTypeName = "undefined";
        }
        return elementTypeName;
    }

    /**
     * Builds the GPS-based list. It is empty unless GPS proximity is enabled in resources and a
     * location is known. scanMode is only logged.
     */
    private List<Infotainment> getNearbyInfotainmentList(int scanMode) {
        Log.i(TAG, "getNearbyInfotainmentList: " + scanMode);
        List<Infotainment> nearbyInfotainmentList = new ArrayList<>();
        List<Infotainment> preFilteredInfotainmentList = new ArrayList<>();
        List<Infotainment> emptyInfotainmentList = new ArrayList<>();
        if (!getResources().getBoolean(R.bool.setting_trm_use_gps_proximity)) {
            return nearbyInfotainmentList;
        }
        if (lastLocation == null) {
            return emptyInfotainmentList;
        }

        List<Infotainment> tempInfotainmentList = u.getIlFromCl(getFilteredCampaignList());
        Map<Integer, Integer> groupRefMap = new HashMap<>();
        List<String> concurrentBeaconsString = u.getConcurrentBeaconsString();
        // In nearby mode, an item needs a parseable location within GPS_NEARBY_DISTANCE, a type
        // present and enabled in categoryFilter, and the show-in-list flag. When fromGrid, its
        // type must also equal categoryFromGrid.
        if (sp.getBoolean("con_menu_filter_1", false)) {
            for (Infotainment infotainment : tempInfotainmentList) {
                // Items of infotainment type 2 are skipped in both modes.
                if (infotainment.getInfotainmentType() == 2) {
                    continue;
                }

                boolean canAdd = false;
                Location loc = u.locFromString(infotainment.getLatlng());
                boolean isNear = isNear(infotainment.getLatlng());
                if (loc != null) {
                    Log.i(TAG, "distance: " + ((int) loc.distanceTo(lastLocation)) + " (" + infotainment.getTitle() + ")");
                }
                if (loc != null && isNear) {
                    canAdd = true;
                }
                if (canAdd) {
                    if (categoryFilter.get(infotainment.getElementType()) != null) {
                        if (categoryFilter.get(infotainment.getElementType())) {
                            if (infotainment.isShowInList()) {
                                if (!fromGrid) {
                                    preFilteredInfotainmentList.add(infotainment);
                                }
                                if (fromGrid) {
                                    if (infotainment.getElementType() == categoryFromGrid) {
                                        preFilteredInfotainmentList.add(infotainment);
                                        Log.i(TAG, "including category: " + infotainment.getElementType());
                                    } else {
                                        Log.i(TAG, "excluding category: " + infotainment.getElementType());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Without nearby mode there is no distance check, but the grid category, the
            // categoryFilter entry and show-in-list still apply. A type missing from
            // categoryFilter is excluded here, unlike in getFilteredInfotainmentList.
            for (Infotainment infotainment : tempInfotainmentList) {
                if (infotainment.getInfotainmentType() == 2) {
                    continue;
                }
                if (fromGrid) {
                    if (infotainment.getElementType() == categoryFromGrid) {
                        Log.i(TAG, "including category: " + infotainment.getElementType());
                    } else {
                        Log.i(TAG, "excluding category: " + infotainment.getElementType());
                        continue;
                    }
                }
                if (categoryFilter.containsKey(infotainment.getElementType())) {
                    if (categoryFilter.get(infotainment.getElementType())) {
                        if (infotainment.isShowInList()) {
                            preFilteredInfotainmentList.add(infotainment);
                        }
                    }
                }
            }

        }
        return preFilteredInfotainmentList;
    }

    /**
     * Merges the GPS list with the contents of the filtered campaigns. Each group ref is taken
     * only once, by the first item seen, and the GPS items come first. Along the way it rebuilds
     * cs and filterElements, which the dialogs and the button bar read.
     */
    public List<Infotainment> getFilteredInfotainmentList() {
        List<Integer> groupRefs = new ArrayList<>();
        cs.clear();
        List<Campaign> filteredCampaignList = getFilteredCampaignList();
        Log.i(TAG, "getFilteredInfotainmentList cl: " + filteredCampaignList.size());
        List<Infotainment> nearbyInfotainmentList = getNearbyInfotainmentList();
        Log.i(TAG, "getFilteredInfotainmentList il: " + nearbyInfotainmentList.size());
        // GPS items are not removed here, so two GPS items sharing a group ref both stay. Only the
        // first one adds its type to cs.
        for (Infotainment nInfotainment : nearbyInfotainmentList) {
            Log.i(TAG, "getFilteredInfotainmentList for il: " + nInfotainment.getTitle());
            if (!groupRefs.contains(nInfotainment.getGroupRef())) {
                groupRefs.add(nInfotainment.getGroupRef());
                cs.add(nInfotainment.getElementType());
            }
        }
        // Example: campaign A holds group 1 of type 4, and campaign B holds group 1 of type 5. B's
        // item is skipped and only type 4 reaches cs.
        for (Campaign campaign : filteredCampaignList) {
            Log.i(TAG, "getFilteredInfotainmentList for cl: " + campaign.getTitle());
            for (Infotainment infotainment : campaign.getCampaignContent()) {
                if (fromGrid) {
                    if (infotainment.getElementType() == categoryFromGrid) {
                        Log.i(TAG, "including categoryFromGrid");
                    } else {
                        Log.i(TAG, "excluding categoryFromGrid");
                        continue;
                    }
                }
                // The group ref is claimed before the show-in-list check, so a hidden item still
                // blocks later items of the same group.
                if (!groupRefs.contains(infotainment.getGroupRef())) {
                    groupRefs.add(infotainment.getGroupRef());
                    if (infotainment.isShowInList()) {
                        cs.add(infotainment.getElementType());
                        // cs gets the type before the filter check, so disabled types stay
                        // selectable in the filter dialog. A type with no categoryFilter entry
                        // counts as enabled.
                        if (!(categoryFilter.containsKey(infotainment.getElementType())) || categoryFilter.get(infotainment.getElementType())) {
                            nearbyInfotainmentList.add(infotainment);
                        }
                    }
                }
            }
        }
        filterElements = cs.size();
        return nearbyInfotainmentList;
    }

    private int getAmountOfCategories() {
        return getAmountOfCategories(getFilteredInfotainmentList());
    }

    /**
     * Counts distinct element types. Example: types [4, 4, 7] give 2.
     */
    private int getAmountOfCategories(List<Infotainment> l) {
        Set<Integer> catTypes = new ArraySet<>();
        for (Infotainment infotainment : l) {
            catTypes.add(infotainment.getElementType());
        }
        return catTypes.size();
    }

    private Set<Integer> getListOfCategoryTypes() {
        return getListOfCategoryTypes(getFilteredInfotainmentList());
    }

    private Set<Integer> getListOfCategoryTypes(List<Infotainment> l) {
        Set<Integer> catTypes = new ArraySet<>();
        for (Infotainment infotainment : l) {
            catTypes.add(infotainment.getElementType());
        }
        return catTypes;
    }

    /**
     * EventBus subscriber, registered in onResume and unregistered in onPause.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        Log.i(TAG, "FCM CampaignsActivity.onEvent: " + event.getMessage());
        switch (event.getMessage()) {
            case "updateConList":
                // Calls onResume directly, which re-runs the full setup: category map, a new
                // adapter, the client connect and the banners.
                onResume();
                break;
            case "updateConListNearby":

                break;
            case "initUpdateCampaignList":
                // Cancels any pending cache post before scheduling a new one 2000 ms later, and
                // rebuilds the list right away.
                heb.removeCallbacksAndMessages(null);
                heb.postDelayed(r, 2000);
                Log.i(TAG, "FCM initUpdateCampaignList");
                refill();
                break;
            default:
        }
    }

    /**
     * Works on the set's toString form: each comma becomes the delimiter, then curly braces,
     * whitespace and '+' characters are removed, including any whitespace inside the delimiter
     * itself.
     */
    public static String joinSet(Set<?> set, String delimiter) {
        String str = set.toString();
        return str.replaceAll(",", delimiter).replaceAll("[\\{\\}\\s+]", "");
    }

    /**
     * Rebuilds categoryFilter and categoryId from the filter categories for the given set, where
     * null asks for all of them. Each entry comes from its "con_cat_menu_filter_<id>" preference,
     * defaulting to true, so deselections persist. The button bar visibility follows the resource
     * setting, and a failure there is only logged.
     */
    private void fillCategoryMap(Set<Integer> listOfActiveCategories) {
        Log.i(TAG, "fillCategoryMap");
        List<InfotainmentType> cttypes = u.getFilterCategories(listOfActiveCategories);
        fb_ll = (LinearLayout) findViewById(R.id.con_filter_button_ll);
        try {
            fb_ll.setVisibility(getResources().getBoolean(R.bool.setting_trm_use_filter_sort_buttons) ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
            Log.w(TAG, "fillCategoryMap: ", ex);
       }

        // categoryFilter is cleared first, so types that no longer come back from u disappear from
        // the filter.
        categoryFilter.clear();
        categoryId = new int[cttypes.size()];
        for (int k = 0; k < cttypes.size(); k++) {
            Log.i(TAG, "fillCategoryMap categoryId: " + cttypes.get(k).getElementTypeId());
            categoryId[k] = cttypes.get(k).getElementTypeId();
        }
        Log.i(TAG, "fillCategoryMap categoryIds: " + Arrays.toString(categoryId));
        // The loop runs over categoryId, so every type fetched above gets an entry.
        for (int j = 1; j <= categoryId.length; j++) {
            int filtbefore = categoryId[j - 1];
            boolean filter = sp.getBoolean("con_cat_menu_filter_" + categoryId[j - 1], true);
            Log.i(TAG, "fillCategoryMap: " + filtbefore + ", " + filter);
            categoryFilter.put(categoryId[j - 1], sp.getBoolean("con_cat_menu_filter_" + categoryId[j - 1], true));
            // j runs from 1, so categoryMapper uses 1-based keys while categoryId is indexed from
            // 0.
            categoryMapper.put(j, categoryId[j - 1]);
        }
    }

    /**
     * Loads all categories and logs and ignores any exception, so a failure leaves categoryFilter
     * as far as it got.
     */
    private void fillCategoryMap() {
        try {
            fillCategoryMap(null);
        } catch (Exception ex) {
            Log.w(TAG, "fillCategoryMap: ", ex);
        }
    }

    /**
     * Reads categories2 and selected2, so showFilterDialog must fill them first. Each tick is
     * written to preferences and to categoryFilter and applied at once through refill. OK only
     * closes the dialog.
     */
    private Dialog getFilterDialog() {
        Log.i(TAG, "getFilterDialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Filter")
                .setMultiChoiceItems(categories2, selected2, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        Log.i(TAG, "DialogInterface.onClick: " + which + ", " + isChecked);

                        int elementTypeId = selectedToTypeMapper.get(which);
                        Log.i(TAG, "DialogInterface.onClick elementTypeId: " + elementTypeId);
                        // categoryFilter2 is written here but the list is driven by
                        // categoryFilter.
                        categoryFilter2.put(elementTypeId, isChecked);
                        sp.edit().putBoolean("con_cat_menu_filter_" + elementTypeId, isChecked).apply();
                        categoryFilter.put(elementTypeId, isChecked);
                        refill();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.i(TAG, "getFilterDialog.onClick OK");
                    }
                });
        return builder.create();
    }

    public void showFilterDialog(View view) {
        showFilterDialog();

    }

    /**
     * Requires sorters to be loaded, which onResume and showSortDialog both do. The stored 1-based
     * sort value is shifted to the dialog's 0-based index. Example: stored 3 preselects row 2, and
     * tapping row 0 stores 1.
     */
    public Dialog getSortDialog() {
        Log.i(TAG, "onCreateSortDialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Sort")
                .setSingleChoiceItems(sorters, sp.getInt("con_menu_sort_selected", DEFAULT_SORT) - 1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i(TAG, "DialogInterface.onClick: " + which);
                        sp.edit().putInt("con_menu_sort_selected", which + 1).apply();
                        refill();
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Log.i(TAG, "getSortDialog.onClick OK");
                    }
                });

        return builder.create();
    }

    /**
     * Prepares the filter dialog. It reloads categoryFilter, makes sure cs is populated, updates
     * the button bar and offers only the types in cs, each checked from its stored preference.
     */
    public void showFilterDialog() {
        fillCategoryMap();

        selected = new boolean[categories.length];
        // Assumes categoryFilter, categoryId and categories all come from the same full type list,
        // so index i lines up across them.
        for (int i = 0; i < categoryFilter.size(); i++) {
            selected[i] = categoryFilter.get(categoryId[i]);
        }
        // The result is unused; the call only rebuilds cs and filterElements when they are empty.
        if (cs == null || cs.size() < 1) {
            List<Infotainment> infotainments = getFilteredInfotainmentList();
        }
        if (filterElements < 2) {
            fb_ll.setVisibility(View.GONE);
        } else {
            fb_ll.setVisibility(View.VISIBLE);
        }

        List<InfotainmentType> cttypes = u.getFilterCategories(cs);
        categories2 = new String[cttypes.size()];
        selected2 = new boolean[cttypes.size()];
        for (int k = 0; k < cttypes.size(); k++) {
            categories2[k] = cttypes.get(k).getTitle();
            selected2[k] = sp.getBoolean("con_cat_menu_filter_" + cttypes.get(k).getElementTypeId(), true);
            selectedToTypeMapper.put(k, cttypes.get(k).getElementTypeId());
        }
        getFilterDialog().show();
    }

    public void showSortDialog(View view) {
        showSortDialog();
    }

    /**
     * Reloads the sort labels from resources before each dialog.
     */
    public void showSortDialog() {
        sorters = (getResources().getStringArray(R.array.trans_con_sort));
        getSortDialog().show();
    }

    public void showInfotainmentList() {

        showResult(getFilteredInfotainmentList());
    }

    /**
     * Header rows are inserted only off the grid, with at least 2 types and the group sort (3).
     * Each change of element type gets a header with id -999, the negated type and the type's
     * name. Example: types [4, 4, 7] become [H-4, 4, 4, H-7, 7].
     */
    private List<Infotainment> insertGroups(List<Infotainment> l) {
        if (!fromGrid && getAmountOfCategories(l) >= 2 && sp.getInt("con_menu_sort_selected", DEFAULT_SORT) == 3) {
            Log.i(TAG, "insertGroups: sorting by group");
            int prevElementType = -1;
            List<Infotainment> tempList = new ArrayList<>();
            for (Infotainment infotainment : l) {
                // A header is added whenever the type differs from the previous item, so each type
                // gets one header only when the group sort has already made its items adjacent.
                if (prevElementType != infotainment.getElementType()) {
                    Infotainment newInfotainment = new Infotainment();
                    newInfotainment.setId(-999);
                    newInfotainment.setElementType(infotainment.getElementType() * -1);
                    newInfotainment.setTitle(u.getElementTypeName(infotainment.getElementType()));
                    tempList.add(newInfotainment); // add group title infotainment
                    tempList.add(infotainment); // add infotainment
                    prevElementType = infotainment.getElementType();
                } else {
                    tempList.add(infotainment); // add infotainment
                }
            }
            l = tempList;
        }
        return l;
    }

    /**
     * Returns false when there is no Bluetooth adapter; the first call only probes for the null
     * adapter.
     */
    private boolean isBt() {
        try {
            BluetoothAdapter.getDefaultAdapter().isEnabled();
        } catch (NullPointerException ex) {
            return false;
        }
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /**
     * False without a known location or coordinates. latlng may hold several coordinates separated
     * by '|', and one within 50 m is enough. Example: "p|q" with q 30 m away returns true.
     */
    private boolean isNear(String latlng) {
        if (lastLocation == null) {
            return false;
        }
        if (latlng == null) {
            return false;
        }
        if (latlng.equals("")) {
            return false;
        }
        String[] latlngs = latlng.split("\\|");
        for (String c : latlngs) {
            Location conLoc = u.locFromString(c);
            if (conLoc.distanceTo(lastLocation) < GPS_NEARBY_DISTANCE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts in place by the stored sort, inserts headers and replaces the adapter. The TTS and
     * media listeners are rebuilt around the new adapter, so they must be set after ca is
     * assigned. This is the only place c_lv and empty are assigned.
     */
    public void showResult(List<Infotainment> l) {
        Log.i(TAG, "showResult pl: " + l.size());
        Collections.sort(l, new MyComparatorB(sp.getInt("con_menu_sort_selected", DEFAULT_SORT)));
        l = insertGroups(l);
        Log.i(TAG, "showResult pl2: " + l.size());
        if (filterElements < 2) {
            fb_ll.setVisibility(View.GONE);
        } else {
            fb_ll.setVisibility(View.VISIBLE);
        }
        // Uses the application context for the adapter rather than the activity.
        ca = new CampaignsAdapter(this.getApplicationContext(), l);
        ttsController.setListener(new TtsListener(this, ca, ttsController));
        mediaPlayerController.setListener(new AudioPlayListener(this, ca, mediaPlayerController));
        Log.i(TAG, "showResult: " + ca.getListSize());
        c_lv = (ListView) findViewById(R.id.campaign_lv);
        empty = (TextView) findViewById(R.id.empty_con);
        c_lv.setEmptyView(empty);

        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.list_anim);
        LayoutAnimationController layoutAnimationController = new LayoutAnimationController(
                animation, 0.2f);

        c_lv.setAdapter(ca);

        ca.setMediaClickListener(new InfotainmentMediaClickListener(ttsController, mediaPlayerController));

    }

    /**
     * Posts to the UI thread because callers include the Timer thread, the location callback and
     * the broadcast receiver. It reloads categoryFilter before filtering so that stored preference
     * changes take effect.
     */
    public void refill() {

        // Runs the category reload and the full filter on the UI thread, where showRefill then
        // updates the existing adapter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fillCategoryMap();
                List<Infotainment> l = getFilteredInfotainmentList();
                Log.i(TAG, "refill: " + l.size());
                showRefill(l);
            }
        });
    }

    /**
     * Same sort, bar and header steps as showResult, but it reuses the existing adapter through
     * ca.refill instead of creating a new one.
     */
    public void showRefill(List<Infotainment> l) {
        Log.i(TAG, "showRefill sort by: " + sp.getInt("con_menu_sort_selected", DEFAULT_SORT));
        Collections.sort(l, new MyComparatorB(sp.getInt("con_menu_sort_selected", DEFAULT_SORT)));
        if (filterElements < 2) {
            fb_ll.setVisibility(View.GONE);
        } else {
            fb_ll.setVisibility(View.VISIBLE);
        }
        l = insertGroups(l);
        // ca is only created by showResult, so this requires the list to have been shown once.
        ca.refill(l);

    }

    /**
     * Shows the guided tour once, keyed by SHOWCASE_ID in the Once library. Which chain is shown
     * depends on fromGrid and the content map setting.
     */
    private void showShowcases() {
        if (!showShowcases) {
            return;
        }
        // Completion is marked only in onShowcaseComplete, so a tour that is not finished runs
        // again next time.
        if (!jonathanfinerty.once.Once.beenDone(0, SHOWCASE_ID)) {
            List<ShowcaseChain.ShowcaseContent> showcases = new ArrayList<>();

            Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
            showcases.add(new ShowcaseChain.ShowcaseContent(
                    new ToolbarActionItemTarget(toolbar, R.id.con_menu_map_button),
                    this.getString(R.string.showcase_campaign_title1),
                    this.getString(R.string.showcase_campaign_text1)));

            ShowcaseChain showcaseChain0 = new ShowcaseChain(showcases.toArray(new ShowcaseChain.ShowcaseContent[0]));
            if (fromGrid) {
                showcaseChain0 = new ShowcaseChain(
                        new ShowcaseChain.ShowcaseContent(
                                new ToolbarActionItemTarget(toolbar, R.id.con_menu_map_button),
                                this.getString(R.string.showcase_campaign_title1),
                                this.getString(R.string.showcase_campaign_text1)),
                        new ShowcaseChain.ShowcaseContent(
                                new ToolbarActionItemTarget(toolbar, R.id.con_menu_nearby_button),
                                this.getString(R.string.showcase_campaign_title2),
                                this.getString(R.string.showcase_campaign_text2)));
            } else if (getResources().getBoolean(R.bool.setting_trm_use_content_map)) {
                showcaseChain0 = new ShowcaseChain(
                        new ShowcaseChain.ShowcaseContent(
                                new ToolbarActionItemTarget(toolbar, R.id.con_menu_map_button),
                                this.getString(R.string.showcase_campaign_title1),
                                this.getString(R.string.showcase_campaign_text1)),
                        new ShowcaseChain.ShowcaseContent(
                                new ToolbarActionItemTarget(toolbar, R.id.con_menu_nearby_button),
                                this.getString(R.string.showcase_campaign_title2),
                                this.getString(R.string.showcase_campaign_text2)),
                        new ShowcaseChain.ShowcaseContent(
                                new ViewActionItemTarget(findViewById(R.id.con_sort_button)),
                                this.getString(R.string.showcase_campaign_title4),
                                this.getString(R.string.showcase_campaign_text4)),
                        new ShowcaseChain.ShowcaseContent(
                                new ViewActionItemTarget(findViewById(R.id.con_filter_button)),
                                this.getString(R.string.showcase_campaign_title3),
                                this.getString(R.string.showcase_campaign_text3)));
            } else {
                showcaseChain0 = new ShowcaseChain(
                        new ShowcaseChain.ShowcaseContent(
                                new ToolbarActionItemTarget(toolbar, R.id.con_menu_nearby_button),
                                this.getString(R.string.showcase_campaign_title2),
                                this.getString(R.string.showcase_campaign_text2)),
                        new ShowcaseChain.ShowcaseContent(
                                new ViewActionItemTarget(findViewById(R.id.con_filter_button)),
                                this.getString(R.string.showcase_campaign_title3),
                                this.getString(R.string.showcase_campaign_text3)));
            }
            // Each branch above reassigns showcaseChain0, so one of those three chains is the one
            // shown here.
            showcaseChain0.show(this, new ShowcaseChain.Callback() {
                @Override
                public void onShowcaseComplete() {
                    jonathanfinerty.once.Once.markDone(SHOWCASE_ID);
                }
            });

        }
    }

    /**
     * Builds the menu from the "drawer" XML definition, syncs the toggle and adds the menu view at
     * the start edge with the width the provider reports.
     */
    private void addNavigationDrawer() {

        menuProvider = new XmlBasedMenuFactory(this, "drawer").createNavigationMenuProvider();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, android.R.string.ok, android.R.string.cancel);
        drawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        final View naviView = menuProvider.getNavigationMenu(this, new MenuActionDelegate() {
            @Override
            public void showMenu() {
                drawerLayout.openDrawer(Gravity.START);
            }

            @Override
            public void hideMenu() {
                drawerLayout.closeDrawer(Gravity.START);
            }
        });


        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(menuProvider.getDrawerWidth(this), DrawerLayout.LayoutParams.MATCH_PARENT, Gravity.START);

        // The selection is posted to the view's queue so it runs after the view is added to the
        // drawer below.
        naviView.post(new Runnable() {
            @Override
            public void run() {
                menuProvider.onItemSelected(CampaignsActivity.this, "trm_campaign");
            }
        });
        drawerLayout.addView(naviView, params);

    }

    /**
     * Fetches TrmUtils lazily and requests two banners and a popup keyed by the title. With
     * STACKNAME "content" the keys are "content:top", "content:bottom" and "content:pop".
     */
    private void handleBanners(String title) {
        Log.i(TAG, "handleBanners: " + title);
        if (fu == null) {
            fu = TrmUtils.getInstance(this);
        }
        View preTop = findViewById(R.id.con_main_banner_placeholder_top);
        View preBottom = findViewById(R.id.con_main_banner_placeholder_bottom);
        fu.addBanner(preTop, title + ":top", this);
        fu.addBanner(preBottom, title + ":bottom", this);
        fu.addPopup(title + ":pop", this);
    }

    /**
     * Inner, not static, because the group order calls the activity's getElementTypeName.
     */
    public class MyComparatorB implements Comparator<Infotainment> {

        public static final int ALPHA = 1;
        public static final int ALPHA_REV = 2;
        public static final int GROUP = 3;
        /**
         * orderType is the stored 1-based sort value. Any other value compares everything as
         * equal, and Collections.sort is stable, so the input order is kept.
         */
        public int orderType;

        public MyComparatorB(int orderType) {
            this.orderType = orderType;
        }

        @Override
        public int compare(Infotainment first, Infotainment second) {
            // Any exception, such as from a missing title, makes the pair compare as equal.
            try {
                // String.compareTo is case-sensitive, so "Zoo" sorts before "apple".
                if (orderType == ALPHA) {
                    return first.getTitle().compareTo(second.getTitle());
                } else if (orderType == ALPHA_REV) {
                    return second.getTitle().compareTo(first.getTitle());
                } else if (orderType == GROUP) {
                    // group name first, then title inside the group
                    int result = getElementTypeName(first.getElementType())
                            .compareToIgnoreCase(getElementTypeName(second.getElementType()));
                    if (result != 0) {
                        return result;
                    }
                    return first.getTitle().compareTo(second.getTitle());
                }
                return 0;

            } catch (Exception ex) {

                return 0;
            }
        }
    }

    /**
     * With the wake setting on, Bluetooth is disabled at destroy only when it was off at the last
     * onResume and is enabled now.
     */
    @Override
    public void onDestroy() {
        if (getResources().getBoolean(R.bool.setting_trm_wake_on)) {
            // wasBluetoothOn is only refreshed when the wake setting is on, which matches this
            // guard.
            if (!wasBluetoothOn) {
                if (BluetoothAdapter.getDefaultAdapter() != null) {
                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (mBluetoothAdapter.isEnabled()) {
                        mBluetoothAdapter.disable();
                    }
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Undoes what onResume sets up: clears u's activity reference, unregisters EventBus, stops and
     * releases media, stops TTS, stops location updates and disconnects the client.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Background mode is switched on 30 s after pausing. onResume clears h, so coming back
        // within 30 s cancels it.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getResources().getBoolean(R.bool.setting_trm_wake_on)) {
                    u.getBm().setBackgroundMode(true);
                }
            }
        }, 30000L);
        u.setCampaignActivity(null);
        EventBus.getDefault().unregister(this);
        mediaPlayerController.stop();
        mediaPlayerController.release();
        ttsController.stop();
        stopLocationScanning();
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
    }

    /**
     * Sets up each visible session. It registers with u, leaves background mode and records the
     * Bluetooth state, loads categories and sort labels, builds the list through showResult,
     * registers EventBus, connects location and requests banners. This order matters, because
     * refill needs the adapter created here.
     */
    @Override
    public void onResume() {
        super.onResume();
        u.setCampaignActivity(this);
        // Drops the pending background-mode switch posted by onPause.
        h.removeCallbacksAndMessages(null);
        if (getResources().getBoolean(R.bool.setting_trm_wake_on)) {
            u.getBm().setBackgroundMode(false);
            wasBluetoothOn = isBt();
        }
        categories = getCategories();
        // Uses cs from the previous list build; it is still empty on the first resume.
        categories2 = getCategories2(cs);
        // With fewer than 2 categories, the default sort becomes alphabetical, because
        // insertGroups would add no headers anyway.
        if (categories.length < 2) {
            DEFAULT_SORT = 1;
        }
        sorters = (getResources().getStringArray(R.array.trans_con_sort));
        fillCategoryMap();
        showInfotainmentList();
        // The guard is needed because onEvent calls onResume while already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initGap();
        handleBanners(STACKNAME);

    }

    /**
     * All category titles. getCategories2 also overwrites the categories2 field as a side effect.
     */
    private String[] getCategories() {
        return getCategories2(null);
    }

    /**
     * Returns the titles of the filter categories for the given set, where null means all of them,
     * and stores the same array in categories2.
     */
    private String[] getCategories2(Set<Integer> filteredListOfCategories) {

        List<InfotainmentType> cttypes = u.getFilterCategories(filteredListOfCategories);
        Log.i(TAG, "getCategories2: " + cttypes.size());
        categories2 = new String[cttypes.size()];
        if (cttypes.size() < 1) {
            return categories2;
        }
        for (int k = 0; k < cttypes.size(); k++) {
            categories2[k] = cttypes.get(k).getTitle();
        }
        return categories2;
    }

    /**
     * onStart and onStop pair the local broadcast registration.
     */
    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("BC_UPDATE_CAMPAIGN"));
    }

    /**
     * Unregisters before the superclass stop, mirroring onStart.
     */
    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onStop();
    }

    /**
     * Only redraws the list view. It returns quietly before showResult has assigned c_lv.
     */
    public void updateList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (c_lv == null) {
                    return;
                }
                c_lv.invalidate();
            }
        });
    }

    /**
     * Set from the "filter_category" extra. Null or empty means campaigns of all categories.
     */
    public String filterCategory;

    /**
     * Parses the campaign JSON, stores the kept campaigns under "campaigns", merges them into u's
     * stored list and rebuilds the flat list of their contents.
     */
    public void setCampaigns(JSONArray campaignsJson) {

        Log.i(TAG, "AsyncHttpResponseHandler.onSuccess getCampaigns");
        String json = campaignsJson.toString();
        List<Campaign> cl = new ArrayList<>();
        if (json != null) {
            Type listType = new com.google.gson.reflect.TypeToken<List<Campaign>>() {
            }.getType();
            List<Campaign> mcl = u.getGson().fromJson(json, listType);
            boolean isTestApp = getResources().getBoolean(R.bool.setting_trm_is_test_app);
            for (Campaign c : mcl) {
                // Campaigns without a test flag are dropped. Test campaigns are kept only in a
                // test app. Example: flags true, false and null in a normal app keep just the
                // false one.
                if ((c.getTestCampaign() != null) && ((isTestApp && c.getTestCampaign()) || (!c.getTestCampaign()))) {
                    cl.add(c);
                }
            }
            String baseListStr = u.getGson().toJson(cl);
            Log.i(TAG, "CONTENT RESULT1: " + baseListStr);
            // The preference holds only the campaigns from this response; the merged list goes to
            // u below.
            sp.edit().putString("campaigns", baseListStr).apply();
        }
        List<Campaign> currentCl = u.getStoredCampaigns();
        // Stored campaigns whose id matches a new one are replaced. Stored campaigns absent from
        // the response remain.
        List<Campaign> toRemove = new ArrayList<>();
        for (Campaign c : cl) {

            for (Campaign d : currentCl) {
                if (c.getId() == d.getId()) {
                    toRemove.add(d);
                }
            }
        }
        currentCl.removeAll(toRemove);
        currentCl.addAll(cl);
        // Flattens the contents of every merged campaign; campaigns with null or empty content add
        // nothing.
        List<Infotainment> il = new ArrayList<>();
        List<Infotainment> versafeIl = u.getStoredInfotainments();

        for (Campaign checkCl : currentCl) {
            if (checkCl.getCampaignContent() != null) {
                if (checkCl.getCampaignContent().size() > 0) {
                    for (Infotainment inf : checkCl.getCampaignContent()) {
                        il.add(inf);
                    }
                }
            }
        }

        u.setCampaigns(currentCl);
        u.setInfotainments(il);
        Log.i(TAG, "getContent end");
    }

    /**
     * refill first runs after 1 s and then every 5 s on the Timer thread; refill itself moves the
     * work to the UI thread.
     */
    public void startRefreshTimer() {
        rt = new Timer();
        rt.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                refill();
            }
        },
        //Set how long before to start calling the TimerTask (in milliseconds)
        1000,
        //Set the amount of time between each execution (in milliseconds)
        5000);
    }

    /**
     * Cancels and purges the held timer and clears rt; it does nothing when rt is already null.
     */
    public void stopRefreshTimer() {
        if (rt != null) {
            rt.cancel();
            rt.purge();
            rt = null;
        }
    }

    /**
     * Opens the item named by a notification's "title" extra. The lookup runs on a background
     * thread, and the detail screen starts only when the found item's title equals the extra
     * exactly.
     */
    public void loadFromNotification() {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                Intent intent = getIntent();
                if (intent != null) {
                    // Without a "title" extra nothing happens and the list screen stays.
                    if (intent.hasExtra("title")) {
                        String title = intent.getStringExtra("title");
                        Log.i(TAG, "loadFromNotification intent title: " + title);
                        Infotainment infotainment = u.getInfotainmentByTitle(title);
                        if (infotainment != null && infotainment.getTitle() != null) {
                            Log.i(TAG, "loadFromNotification infotainment title: " + infotainment.getTitle());
                            // On a match, the detail screen starts as a new task and this activity
                            // finishes, so the user lands on the detail directly.
                            if (infotainment.getTitle().equals(title)) {
                                Intent intent1 = new Intent(CampaignsActivity.this, CampaignDetailActivity.class);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                String extra = u.getGson().toJson(infotainment);
                                Log.i(TAG, "extra: " + extra);
                                intent1.putExtra("infotainmentData", extra);
                                intent1.setAction(intent1.getAction());
                                // The serialized item is passed both as the "infotainmentData"
                                // extra and through u.
                                u.setTempNvp("data", extra);
                                u.setInfotainment(infotainment);
                                startActivity(intent1);
                                finish();
                            }
                        } else {
                            Log.i(TAG, "loadFromNotification: wrong item");
                        }
                    }
                }
            }
        });
    }

}
