/*
 * Holds a one-time snapshot of the sticky battery-change broadcast, taken when the object is
 * constructed.
 */
package app.connection.display;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

public class BatteryStatusHolder {

    public final Intent batteryIntent;

    public BatteryStatusHolder(@NonNull Context context) {
        // With a null receiver nothing is registered; the call just returns the last sticky
        // battery intent, which can be null and is never refreshed.
        batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
