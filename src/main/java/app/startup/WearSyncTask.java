/*
 * Registers the wear device handler and runs a one-time favorite sync. Without wear support the
 * task just completes. Otherwise it registers a WearDeviceHandler under "wear_device" when an
 * activity exists, completes, and then, if isRalneVikEnabled is true, runs WearSync.sync the first
 * time only.
 */
package app.startup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.hci.task.AppUtils;
import app.main.AppConfig;
import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;
import app.storage.PreferenceStore;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.wear.WearClient;
import app.wear.WearDeviceHandler;
import app.wear.WearSync;

public class WearSyncTask extends BaseTask {

    public WearSyncTask(@Nullable TaskCallback callback) {
        super(TaskPriority.NORMAL, callback);
    }

    @Override
    public void run() {

        if (!AppUtils.isWearSupported()) {
            complete();
            return;
        }

        AppCompatActivity activity = getActivity();
        if (activity != null) {
            WearClient client = WearClient.getInstance(activity);
            WearDeviceHandler handler = new WearDeviceHandler(null);
            client.register("wear_device", handler);
        }
        // complete() comes before the favorite sync below, so the sync runs after the task has
        // reported completion.
        complete();


        PreferenceStore store = StorageFactory.getStorage("firststart");

        if (AppConfig.sharedInstance.isRalneVikEnabled() && AppUtils.isWearSupported()) {
            // Initialize wear sync
            PrefsStorage prefsStorage = (PrefsStorage) store;
            // The "initial_favorite_sync" flag is written after the sync call, so a sync that
            // throws is tried again on the next start.
            if (!prefsStorage.prefs.contains("initial_favorite_sync")) {
                WearSync.sync();
                prefsStorage.prefs.edit().putString("initial_favorite_sync", "true").apply();
            }
        }

    }
}
