package de.rendavia.mticket.helper;

import android.content.Context;
import android.provider.Settings;

/**
 * Identifies this device to the ticket shop.
 */
public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * The device's Android id, which tickets bound to this device carry as device identifier.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
