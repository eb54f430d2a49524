package app.main.device;

import android.app.Activity;

import java.io.File;

/**
 * Checks that the device can hold the offline plan data: the app's files directory must be
 * writable.
 */
public class DeviceCapabilityChecker {

    public final Activity activity;

    public DeviceCapabilityChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean isCompatible() {
        File dir = activity.getFilesDir();
        return dir != null && dir.canWrite();
    }
}
