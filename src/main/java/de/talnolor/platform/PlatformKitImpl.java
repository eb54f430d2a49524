package de.talnolor.platform;

import android.content.Context;
import android.content.pm.PackageManager;

import location.sensor.LocationLoader;
import platform.location.FusedLocationService;
import platform.location.PlatformKit;
import platform.location.PlatformInfo;

import de.talnolor.common.R;

/**
 * The platform services of the Google build: positions from the fused location provider of
 * Google Play services where they are installed (else none, and the platform's LocationManager
 * serves). Loaded by PlatformKitLoader.
 */
public class PlatformKitImpl extends PlatformKit {

    public static final String SERVICES_PACKAGE = "com.google.android.gms";

    @Override
    public LocationLoader getLocationService(Context context) {
        return getServicesVersion(context) != null ? FusedLocationService.getInstance(context) : null;
    }

    @Override
    public PlatformInfo getPlatform() {
        return PlatformInfo.GOOGLE;
    }

    @Override
    public int getGpsNotFoundStringRes() {
        return R.string.haf_gps_not_found;
    }

    /**
     * The installed version of Google Play services, or null when they are not installed.
     */
    @Override
    public String getServicesVersion(Context ctxt) {
        try {
            return ctxt.getPackageManager().getPackageInfo(SERVICES_PACKAGE, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public String getServicesVersionPrefix(Context ctxt, boolean isDebug) {
        return getLocalizedString(ctxt, R.string.haf_platform_services_prefix, isDebug);
    }
}
