/*
 * A form field whose value is one or more stations (Location2), chosen by the user or filled in
 * from the device position. The user picks stations either in an external picker activity started
 * from a stored intent or in a LocationFragment, and both hand their choice back through
 * onActivityResult. Automatic filling runs tryAutoLocate, then checkLocationPermission, then
 * requestLocation, and each position that arrives goes to handleLocationUpdate. That method posts
 * a nearby-stores HTTP request and stores the results, sorted by distance, as autocomplete
 * entries, and may also store the nearest one as the value. The fields locations,
 * autocompleteLocations, loadingState, lastLocation and locationTask are shared by these paths,
 * and stopLocating resets the listener, the task and the timeout.
 */
package de.rendavia.mticket.view.field;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.http.task.HttpRequestTask;
import app.http.task.HttpResult;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import de.rendavia.mticket.EosFragmentManager;
import de.rendavia.mticket.LocationWrapper;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.TickeosLibraryProduct;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.buyticket.product.IntentUtils;
import de.rendavia.mticket.common.GsonHolder;
import de.rendavia.mticket.common.LocationSorter;
import de.rendavia.mticket.common.LocationUtils;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.common.UrlUtils;
import de.rendavia.mticket.fragment.debug.invocation.InvocationLogHelper;
import de.rendavia.mticket.fragment.location.LocationFragment;
import de.rendavia.mticket.library.TickeosLibraryInternal;
import de.rendavia.mticket.persistence.debuglog.DebugLogEntry;
import de.rendavia.mticket.persistence.debuglog.DebugLogger;
import de.rendavia.mticket.model.favorites.BaseLayoutField;
import de.rendavia.mticket.model.location.Location2;
import de.rendavia.mticket.request.HttpResponse2;
import de.rendavia.mticket.request.store.NearbyStoresRequest;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefStore;
import de.rendavia.mticket.view.FieldHost;
import de.rendavia.mticket.view.holder.DefaultFieldViewHolder;
import de.rendavia.mticket.view.holder.FieldViewHolder;
import de.rendavia.mticket.view.validator.FieldValidator;
import de.rendavia.mticket.view.validator.MessageValidator;
import de.tickeos.mobile.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements LocationListener so the instance itself can be handed to requestSingleUpdate and
 * removeUpdates.
 */
public class LocationViewType extends ViewType implements LocationListener {

    private static final String TAG = "ViewTypeLocation";

    /**
     * Delay in milliseconds (30 s) after which requestLocation's posted timeoutRunnable calls
     * stopLocating.
     */
    private static final int LOCATION_TIMEOUT = 30000;
    /**
     * Request code used when LocationFragment returns its selection.
     */
    private static final int REQUEST_SELECT = 10;

    /**
     * Request code used when the external location picker activity returns its selection.
     */
    private static final int REQUEST_SELECT_MAP = 11;

    /**
     * Suffix passed to buildKey to form the saved-state key for permissionRequested.
     */
    private static final String PREF_REQ_PERMISSION = "REQ_PERMISSION";

    private static final int STATE_NONE = 0;
    private static final int STATE_LOADING = 1;

    /**
     * The running nearby-stores HTTP task, if any; it is cancelled and cleared before a new one
     * starts and in stopLocating, so at most one is tracked.
     */
    public AsyncTask<?, ?, ?> locationTask;

    /**
     * Stays null until createViewHolder runs, which is why setLoadingState checks it before use.
     */
    public View progressView;

    /**
     * The selected value. Null or empty means nothing is selected; only "via" fields keep more
     * than one entry.
     */
    public List<Location2> locations;
    /**
     * Nearby stations from the last successful geo lookup. While it is non-null, tryAutoLocate
     * does not start another lookup.
     */
    public List<Location2> autocompleteLocations = null;

    /**
     * Becomes true once a manual locate finds the permission missing. onResume passes it as the
     * auto flag, so after one prompt later resumes no longer ask again.
     */
    public boolean permissionRequested = false;

    /**
     * Current loading state: {@link #STATE_NONE} or {@link #STATE_LOADING}
     */
    public int loadingState = STATE_NONE;

    /**
     * lastLocation is used by LocationFragment to only set it when it's created
     * For updates onLocationChanged is called while it's active and sets directly
     */
    public Location lastLocation = null;

    /**
     * Posted on the root view with LOCATION_TIMEOUT; stopLocating removes it, so it only fires if
     * locating is still running after the delay.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            stopLocating();
        }
    };

    /**
     * Gives any existing MessageValidator a location-specific message and appends the count
     * validator, so both run in the inherited validation.
     */
    public LocationViewType(@NonNull FieldHost rootView) {
        super(rootView);

        // indexOfType is checked against zero because a field may have no MessageValidator at all.
        int messageValidator = getValidators().indexOfType(MessageValidator.class);
        if (messageValidator >= 0) {
            getValidators().get(messageValidator).setMessage(getContext().getString(R.string
                    .validator_location));
        }
        getValidators().add(new LocationCountValidator(this));
    }

    /**
     * Checks the number of selected stations against the layout's "min" and "max" entries. A bound
     * is only applied when it is a JSON primitive. Example: min 1 with locations null gives size
     * 0, so validation fails and the message shows "0".
     */
    public final class LocationCountValidator extends FieldValidator {

        public LocationCountValidator(ViewType parent) {
            super(parent, null);
        }

        @Override
        public final boolean validate(ViewType viewType, boolean quick) {
            int size = locations == null ? 0 : locations.size();
            JsonElement minElement = LocationViewType.this.getLayoutField().getContent().get("min");
            if (minElement instanceof JsonPrimitive && (size < minElement.getAsInt())) {
                setMessage(LocationViewType.this.getContext().getString(R.string.tickeos_validator_locationcount_min,
                        String.valueOf(size)));
                return false;
            }
            JsonElement getMax = LocationViewType.this.getLayoutField().getContent().get("max");
            // Example: max 3 with four selected stations fails, and the message shows "4".
            if (getMax instanceof JsonPrimitive && (size > getMax.getAsInt())) {
                setMessage(LocationViewType.this.getContext().getString(R.string.tickeos_validator_locationcount_max,
                        String.valueOf(size)));
                return false;
            }
            return true;
        }
    }

    /**
     * requestAgain is true for the first-start confirmation, where the permission is already
     * granted, and its positive button re-runs auto locating. When requestAgain is false the
     * dialog explains why the permission is needed, its positive button asks the host to request
     * it, and only this variant offers a Settings button.
     */
    private void showPermissionDialog(final boolean requestAgain) {
        DialogInterface.OnClickListener onClickListener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        // Every button except Cancel stores true. Cancel stores false, which makes
                        // later tryAutoLocate calls stop right away.
                        boolean checked = which != DialogInterface.BUTTON_NEGATIVE;
                        MobileShopPrefStore.saveBoolean(
                                getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, checked);

                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                if (!requestAgain) {
                                    getFieldCallback().notifyFieldPermissionRequired(Manifest.permission.ACCESS_FINE_LOCATION);
                                } else {
                                    retryLocate(LocationViewType.this);
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;

                            case DialogInterface.BUTTON_NEUTRAL:
                                Intent intent = IntentUtils.getAppSettingsIntent(getContext());
                                // Request code 0 matches neither handled code, so its result falls
                                // through to super.onActivityResult.
                                startActivityForResult(intent, 0);
                                break;
                        }
                    }
                };
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(R.string.tickeos_title_permission_required_findlocationstation)
                .setMessage(R.string.tickeos_msg_permission_required_findlocationstation)
                .setNegativeButton(R.string.dialog_cancel, onClickListener)
                .setPositiveButton(R.string.dialog_set, onClickListener);
        if (!requestAgain) {
            builder.setNeutralButton(R.string.dialog_settings, onClickListener);
        }
        builder.show();
    }

    @Override
    public final void onResume() {
        // Locating restarts on every resume. permissionRequested decides whether a missing
        // permission prompts again (false) or is ignored (true).
        super.onResume();
        tryAutoLocate(permissionRequested);
    }

    @Override
    public final void onPause() {
        // Runs before super so no location listener, HTTP task or pending timeout keeps running
        // while the field is paused.
        stopLocating();
        super.onPause();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves permissionRequested so a recreated field does not prompt for the permission a
        // second time.
        outState.putBoolean(buildKey(LocationViewType.class, PREF_REQ_PERMISSION), permissionRequested);
    }

    /**
     * Returns true only when fine location is granted. With auto true a missing permission returns
     * false quietly. With auto false it marks permissionRequested and then shows the explanation
     * dialog or asks the host directly, as the rationale check decides.
     */
    private boolean checkLocationPermission(final boolean auto) {
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!auto) {
                permissionRequested = true;
                if (getFieldCallback().shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    showPermissionDialog(false);
                } else {
                    getFieldCallback().notifyFieldPermissionRequired(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
            return false;
        }

        return true;
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getBoolean yields false when the key was never saved.
        permissionRequested = savedInstanceState.getBoolean(buildKey(LocationViewType.class, PREF_REQ_PERMISSION));
    }

    @NonNull
    @Override
    public final FieldViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull BaseLayoutField
            layoutField) {
        // Inflates the default field layout, keeps its progress bar, and re-applies loadingState
        // so a request started before the view existed still shows the spinner.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.tickeos_layoutfield_default, getRootView(), false);
        FieldViewHolder fieldViewHolder = new DefaultFieldViewHolder(viewGroup);

        fieldViewHolder.setLabel(layoutField.getLabel());
        progressView = fieldViewHolder.getView().findViewById(R.id.tickeos_progressbar);
        setLoadingState(loadingState);

        return fieldViewHolder;
    }

    @Override
    public final void openLocationFragment(@NonNull FieldViewHolder fieldViewHolder) {

        boolean isOpenLocationFragment = true;

        if (BackendManager.getActiveBackend().hasLocationPickerFeature()) {
            Intent intentFromStore = TickeosLibraryInternal.getStoredIntent("de.rendavia.mticket.TickeosLibrary.LOCATIONPICKER." + BackendManager.getInstance().getBackendKey());

            if (null != intentFromStore) {
                // startLocationPicker returns false when no activity handles the intent, and the
                // fragment is opened instead.
                isOpenLocationFragment = !startLocationPicker(intentFromStore);
            }
        }

        if (isOpenLocationFragment) {
            String lastLocation = null;
            // The last selected station's name is passed on as the fragment's starting text.
            if (locations != null && locations.size() > 0) {
                lastLocation = locations.get(locations.size() - 1).getCompleteName();
            }

            ArrayList<Location2> autocompleteLocations = null;
            if (locations != null) {
                autocompleteLocations = new ArrayList<>(locations);
            }

            // An empty URL is passed when the layout has no autocomplete_url key.
            String autocompleteUrl = hasConfigUrl("autocomplete_url") ?
                    UrlUtils.buildUrl(getLayoutField().getContent().get("autocomplete_url").getAsString())
                    : "";
            final LocationFragment instance = new LocationFragment(autocompleteUrl,
                                                                   lastLocation,
                                                                   autocompleteLocations,
                                                                   getLayoutField().getLabel());

            // via-Feld -> mehrere Stationen
            if ("via".equals(getLayoutField().getName())) {
                // Only "via" fields pass a maximum count, taken from the same "max" entry the
                // count validator uses.
                JsonElement maxCount = getLayoutField().getContent().get("max");
                if (maxCount instanceof JsonPrimitive) {
                    instance.setMaxCount(maxCount.getAsInt());
                }
            }
            instance.setLoading(loadingState == STATE_LOADING);
            // this. is required because the local String lastLocation shadows the Location field
            // here.
            instance.setCurrentLocation(this.lastLocation);
            // The fragment's result comes back to onActivityResult under REQUEST_SELECT.
            instance.setTargetFragment(getRootView().getHostContainer(), REQUEST_SELECT);
            if (this.autocompleteLocations != null) {
                instance.setLocations(new ArrayList<>(this.autocompleteLocations));
            }
            showFragment(instance, "LOCATION");
        }
    }

    /**
     * Copies the stored intent before adding the backend key and the first selected station, so
     * the stored intent keeps no extras. Returns true once the activity is started and false on
     * ActivityNotFoundException.
     */
    private boolean startLocationPicker(Intent intent) {
        intent = new Intent(intent);
        intent.putExtra("de.rendavia.mticket.TickeosLibrary.BACKEND", BackendManager.getInstance().getBackendKey());

        if (locations != null && locations.size() > 0) {
            intent.putExtra("de.rendavia.mticket.TickeosLibrary.LOCATION", new LocationWrapper(locations.get(0)));
        }

        try {
            startActivityForResult(intent, REQUEST_SELECT_MAP);
            return true;
        } catch (ActivityNotFoundException ex) {
            // MobileShop-Bibliothek ist nicht verlinkt
            LogCat.stackTrace(TAG, ex);
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T findLocationFragment(String prefix) {
        TickeosActivity activity = getRootView().getHostContainer().getTickeosActivity();
        if (activity == null) {
            return null;
        }

        EosFragmentManager fragmentManager = activity.getEosFragmentManager();
        if (fragmentManager == null) {
            return null;
        }

        return (T) fragmentManager.findFragment("field:" + getFieldKey() + "/" + getLayoutField()
                .getRequestBlock() + "/" + getLayoutField().getName() + "/" + prefix);
    }

    @Override
    public final void writeToJson(JsonObject jsonForm, boolean includeNull, boolean hideEmpty) {
        if (locations == null || locations.size() <= 0) {
            return;
        }
        if (getLayoutType().equals("via")) {
            addValue(jsonForm, GsonHolder.getGson().toJsonTree(locations));
        } else {
            addValue(jsonForm, GsonHolder.getGson().toJsonTree(locations.get(0)));
        }
    }

    @Override
    public final void setValueString(String value) {
        // Null and "{}" leave the current selection untouched; only the loading state is
        // re-applied.
        if (value != null && !value.equals("{}")) {
            try {
                JsonElement jsonElement = new JsonParser().parse(value);
                locations = parseLocations(jsonElement);
            } catch (JsonParseException e) {
                LogCat.stackTrace(TAG, e);
                // Unparseable text clears the selection, so the display text also becomes null.
                locations = null;
            }
            super.setValueString(formatLocations(locations));
        }
        setLoadingState(loadingState);
    }

    @Override
    public final void setValue(@NonNull JsonElement jsonElement) {
        // Parses first and sets the display text before storing, so text and value come from the
        // same list.
        List<Location2> locations = parseLocations(jsonElement);
        setDisplayText(formatLocations(locations));
        this.locations = locations;
    }

    /**
     * Joins complete names with line breaks and returns null for a null or empty list. Example:
     * stations named "A" and "B" give "A\nB".
     */
    public static String formatLocations(List<Location2> locations2) {
        if (locations2 != null && locations2.size() > 0) {
            StringBuilder sb = new StringBuilder();
            // Marks the first entry so a line break goes only between names, never before the
            // first.
            boolean f = true;
            for (Location2 location2 : locations2) {
                if (f) {
                    f = false;
                } else {
                    sb.append("\n");
                }
                sb.append(location2.getCompleteName());
            }
            return sb.toString();
        }

        return null;
    }

    /**
     * Calls with auto true, so a missing permission does not prompt again.
     */
    public static void retryLocate(LocationViewType viewType) {
        viewType.tryAutoLocate(true);
    }

    /**
     * Requires three things: the geolocation preference (true when never stored), backend
     * geolocation, and a geo_url key. If any is missing, running work is stopped.
     */
    private void tryAutoLocate(final boolean auto) {

        if ( MobileShopPrefStore.getBoolean(getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true)
                && BackendManager.getInstance().isGeolocationEnabled()
                && hasConfigUrl("geo_url")) {
            // Backend ok, start or check for new location
        } else {
            stopLocating();
            return;
        }

        if (loadingState != STATE_NONE || autocompleteLocations != null) {
            // Already loading or nearby locations already set, do nothing
            return;
        }

        if (checkLocationPermission(auto)) {
            // firstStartApp holds only when the preference was never stored and the call is
            // automatic. In that case true is stored and the confirmation dialog is shown instead
            // of locating. A manual call on a fresh install locates straight away.
            boolean firstStartApp = !MobileShopPrefStore.contains2(getContext(),
                                                                  MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION);
            if (firstStartApp && auto) {
                MobileShopPrefStore.saveBoolean(getContext(),
                                                MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION,
                                                true);
            } else {
                firstStartApp = false;
            }
            if (firstStartApp) {
                // First start: ask the user before locating
                showPermissionDialog(true);
            } else {
                requestLocation();
            }
        } else {
            // Resets the loading state and stops any pending work when the permission is missing.
            stopLocating();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the picker, RESULT_OK with no location extra clears the selection, and other result
        // codes leave it unchanged. The finally block logs one debug entry with the success flag,
        // even when an exception is rethrown.
        if (requestCode == REQUEST_SELECT_MAP) {
            LocationWrapper mobileShopLocation = null;
            Throwable error = null;
            try {
                if (resultCode == Activity.RESULT_OK) {
                    mobileShopLocation = data.getParcelableExtra("de.rendavia.mticket.TickeosLibrary.LOCATION");
                    if (mobileShopLocation != null) {
                        setLocations(Collections
                                .singletonList(TickeosLibraryProduct.convertMobileShopLocationToBaseLocation(mobileShopLocation)));
                    } else {
                        setLocations(null);
                    }
                }
            } catch (Throwable t) {
                error = t;
                // Rethrows after recording the error, so the failure still propagates once the
                // finally block has logged it.
                throw t;
            } finally {
                boolean success = resultCode == Activity.RESULT_OK;
                DebugLogger manager = TickeosLibraryInternal.getManager();
                if (manager != null) {
                    JsonObject productData = new JsonObject();
                    // mobileShopLocation stays null on cancel or failure, and Gson turns that into
                    // a JSON null.
                    productData.add("productData", InvocationLogHelper.getGson().toJsonTree(mobileShopLocation));
                    manager.insert(new DebugLogEntry(4, "locationPicker", error, productData,
                            new JsonPrimitive(success)));
                    manager.flush();
                }
            }

            return;
        } else if (requestCode == REQUEST_SELECT) {
            // Both result code RESULT_OK and result code 1 take the fragment's list.
            if ((resultCode == Activity.RESULT_OK) || (resultCode == 1)) {
                setLocations(data.getParcelableArrayListExtra(LocationFragment.EXTRA_LOCATIONS));
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Checks only that the key is present; its value is not inspected.
     */
    private boolean hasConfigUrl(String key) {
        return getLayoutField().getContent().has(key);
    }

    @NonNull
    private String getGeoUrl() {
        return hasConfigUrl("geo_url") ? UrlUtils.buildUrl(getLayoutField().getContent().get("geo_url").getAsString())
                                       : "";
    }

    /**
     * Re-applies loadingState after the change so the spinner follows the current read-only state.
     */
    public final void setLocations(List<Location2> locations) {
        this.locations = locations;
        setDisplayText(formatLocations(locations));
        setLoadingState(loadingState);
    }

    /**
     * Keeps the position for fragments opened later and pushes it to a fragment that is already
     * open.
     */
    private void updateLocation(@NonNull Location location) {
        lastLocation = location;
        // Pass lastLocation to fragment
        LocationFragment locationFragment = findLocationFragment("LOCATION");
        if (locationFragment != null) {
            locationFragment.setCurrentLocation(location);
        }
    }

    /**
     * The spinner shows only while loading and only when the field is editable.
     */
    public final void setLoadingState(int state) {
        loadingState = state;
        if (progressView != null) {
            progressView.setVisibility(loadingState == STATE_LOADING && !isReadOnly() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        updateLocation(location);
        handleLocationUpdate(location, true);
    }

    /**
     * No-op callbacks, present only because LocationListener requires them.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Removes location updates only when a location permission is granted. It then cancels the
     * HTTP task, drops the pending timeout and resets the loading state.
     */
    private void stopLocating() {
        android.content.pm.PackageManager pm = getContext().getPackageManager();
        String pkgName = getContext().getPackageName();
        boolean isGps = pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pkgName) == android.content.pm.PackageManager.PERMISSION_GRANTED;
        boolean isNetwork = pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pkgName) == android.content.pm.PackageManager.PERMISSION_GRANTED;
        if (isGps || isNetwork) {
            LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(this);
        }

        if (locationTask != null) {
            locationTask.cancel(true);
            locationTask = null;
        }

        getRootView().removeCallbacks(timeoutRunnable);
        setLoadingState(STATE_NONE);
    }

    /**
     * Asks only for medium horizontal accuracy and sets no other constraint.
     */
    public static Criteria createCriteria() {
        Criteria criteria = new Criteria();
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_MEDIUM);
        return criteria;
    }

    /**
     * Stops earlier work first. It then tries the last known GPS, network and passive positions in
     * that order, asks for one fresh fix when a provider is available, and uses any cached
     * position at once.
     */
    private void requestLocation() {
        stopLocating();
        android.content.pm.PackageManager pm = getContext().getPackageManager();
        String pkgName = getContext().getPackageName();
        boolean isGps = pm.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, pkgName) == android.content.pm.PackageManager.PERMISSION_GRANTED;
        boolean isNetwork = pm.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, pkgName) == android.content.pm.PackageManager.PERMISSION_GRANTED;
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        Location lastLoc = null;
        if (isGps) {
            lastLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // The network provider is tried with either permission; GPS and passive are tried only
        // with fine location.
        if (lastLoc == null && (isGps || isNetwork)) {
            lastLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (lastLoc == null && isGps) {
            lastLoc = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
        boolean hasAvailableLocationProvider;
        Criteria criteria = createCriteria();
        List<String> providers = locationManager.getProviders(criteria, true);
        hasAvailableLocationProvider = LocationUtils.hasAvailableProvider(locationManager, providers);
        boolean requestLocationUpdates = false;
        if (hasAvailableLocationProvider) {
            try {
                // A null Looper delivers the callback on the calling thread's looper.
                locationManager.requestSingleUpdate(criteria, this, null);
                setLoadingState(STATE_LOADING);
                requestLocationUpdates = true;
            } catch (IllegalArgumentException e) {
                LogCat.stackTrace(TAG, "requestLocation", e);
            }
        }
        if (lastLoc != null) {
            // With a fresh fix pending, the cached position only fills the autocomplete list, and
            // loading stays on until the fix arrives. With no fix requested, the cached position
            // may also set the value.
            handleLocationUpdate(lastLoc, !requestLocationUpdates);
        }
        // The timeout is posted even when no fresh fix was requested, so stopLocating later clears
        // the loading state.
        getRootView().postDelayed(timeoutRunnable, LOCATION_TIMEOUT);
    }

    /**
     * Sets loading, builds a nearby-stores request from geo_url and the position, and runs it as
     * the only tracked task. If the request cannot be built, loading is reset.
     */
    private void handleLocationUpdate(@NonNull Location location, final boolean auto) {
        updateLocation(location);
        setLoadingState(STATE_LOADING);
        if (getLayoutField().getContent().has("geo_url")) {
            final NearbyStoresRequest request;
            try {
                request = NearbyStoresRequest.create(getContext(), getGeoUrl(), location);
            } catch (Exception ex) {
                LogCat.stackTrace(TAG, "handleMyLocationUpdate", ex);
                setLoadingState(STATE_NONE);
                return;
            }

            HttpRequestTask.TaskListener<List<Location2>> listener = new HttpRequestTask.TaskListener<List<Location2>>() {
                @Override
                public final void onResult(@NonNull HttpResult<List<Location2>> result) {
                    // Only automatic updates clear loading here; a cached position leaves it on
                    // for the pending fresh fix.
                    if (auto) {
                        setLoadingState(STATE_NONE);
                    }

                    HttpResponse2 response = result.response;
                    // Only HTTP status 200 is accepted; other responses and empty lists change
                    // nothing.
                    if ((response != null) && ((response.getStatus().getStatusCode()) == 200)) {
                        List<Location2> returnedItems = result.data;

                        if ((returnedItems != null) && !returnedItems.isEmpty()) {
                            // Sorted by distance to the same position the request was built from,
                            // so index 0 is the nearest.
                            returnedItems = LocationSorter.sortByDistance(returnedItems, location);

                            // Set to first result if allowed to and the field is editable
                            if (auto && !isReadOnly()) {
                                setLocations(Collections.singletonList(returnedItems.get(0)));
                                SpannableStringBuilder str = new SpannableStringBuilder();
                                str.append("  ");
                                str.append(getContext().getString(R.string.tickeos_location_auto_set));
                                // The image span replaces the first of the two leading spaces with
                                // a place icon; the alignment span then aligns the whole note to
                                // the opposite side.
                                str.setSpan(new ImageSpan(getContext(), R.drawable.tickeos_ic_action_place), 0, 1, 33);
                                str.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, str.length(), 33);
                                setInfoText(str);
                            }

                            // The results become autocomplete entries even for read-only fields,
                            // which also stops further auto locating.
                            applyAutocompleteResults(LocationViewType.this, returnedItems);
                        }
                    }
                }

                @Override
                public final void onError() {
                    // nothing to do
                }
            };

            // Cancels the previous request so an older response cannot overwrite a newer one
            // through the shared task field.
            if (locationTask != null) {
                locationTask.cancel(true);
                locationTask = null;
            }
            HttpRequestTask<List<Location2>> task = new HttpRequestTask<>(listener);
            locationTask = task;
            task.execute(request);
        } else {
            LogCat.e(TAG, "handleMyLocationUpdate: geo_url == null");
            setLoadingState(STATE_NONE);
        }
    }

    @Override
    public final boolean validate(boolean quick) {

        if (!super.validate(quick)) {
            if (locations != null && locations.size() > 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Transforms a {@link JsonElement} to {@link Location2}
     *
     * @param jsonElement the original {@link JsonElement}
     * @return the parsed {@link Location2} or <code>null</code>
     */
    @Nullable
    public static List<Location2> parseLocations(JsonElement jsonElement) {
        // Try parsing single
        try {
            // A JSON array fails as a single object and falls through to the list parse; a JSON
            // null gives null.
            Location2 location = GsonHolder.getGson().fromJson(jsonElement, Location2.class);
            if (location == null) {
                return null;
            }
            return Collections.singletonList(location);
        } catch (JsonParseException ex) {
            // Ignore
        }

        // Try parsing list
        try {
            // Returns null when neither the single form nor the list form parses.
            return GsonHolder.getGson().fromJson(jsonElement, Location2.TYPE_LIST);
        } catch (JsonParseException ex) {
            LogCat.stackTrace(TAG, ex);
        }

        return null;
    }

    /**
     * Stores the results on the field and, only when autocomplete_url is configured, gives an open
     * LocationFragment a copy and ends its loading indicator.
     */
    public static void applyAutocompleteResults(@NonNull LocationViewType listener,
                                                @NonNull List<Location2> results) {
        listener.autocompleteLocations = results;
        if (listener.hasConfigUrl("autocomplete_url")) {
            LocationFragment locationFragment =
                    listener.findLocationFragment("LOCATION");
            if (locationFragment != null) {
                locationFragment.setLocations(new ArrayList<>(results));
                locationFragment.setLoading(false);
            }
        }
    }
}
