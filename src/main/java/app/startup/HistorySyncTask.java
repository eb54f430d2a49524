/*
 * Decides at startup whether stored history must be synced for the current app update and, if so,
 * runs the sync behind a dialog. run compares the configured HISTORY_SYNC_APP_UPDATE_ID with the
 * update id kept in the "historysync" store. When the stored id is lower and sync is enabled, it
 * creates the Syncer and posts HistoryUpdateDialogRunnable, which shows the dialog, starts the
 * syncer and completes the task once the dialog is dismissed. Every other path completes at once.
 */
package app.startup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.hci.task.AppUtils;
import app.main.AppConfig;
import app.main.ScreenHost;
import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;
import app.storage.PreferenceStore;
import app.storage.StorageFactory;
import app.sync.Syncer;

public class HistorySyncTask extends BaseTask implements Syncer.Listener {

    public PreferenceStore historyStore;
    public AlertDialog dialog;
    public Syncer syncer;

    /**
     * Note: requires a {@link app.main.ScreenHost} instance when run
     */
    public HistorySyncTask(@Nullable TaskCallback callback) {
        super(TaskPriority.LOCATION_HISTORY_SYNC, callback);
    }

    @Override
    public void run() {

        AppCompatActivity activity = getActivity();

        if (activity != null && activity instanceof ScreenHost) {

            // Check if sync has to be made
            int appUpdateId = AppConfig.instance.settings.getInt("HISTORY_SYNC_APP_UPDATE_ID", 0);
            // A configured id of 0 or less turns history sync off entirely.
            boolean sync = appUpdateId > 0;
            if (sync) {
                // Check if an update has to be made
                historyStore = StorageFactory.getStorage("historysync");
                Integer updateId = 0;
                boolean sync2 = historyStore.contains("updateid");

                if (sync2) {
                    String updateIdStr = historyStore.getString("updateid");
                    if (updateIdStr != null) {
                        // A stored value that is not a number makes parseInt throw.
                        updateId = Integer.parseInt(updateIdStr);
                    }
                }
                // Example: configured 5 with no stored id gives 0 < 5, so sync runs; a stored "5"
                // gives 5 < 5, which is false.
                sync = updateId < AppConfig.instance.settings.getInt("HISTORY_SYNC_APP_UPDATE_ID", 0);
            }
            if (sync) {
                if (AppUtils.isSyncEnabled()) {
                    // The syncer must exist before the runnable is posted, because that runnable
                    // starts and stops owner.syncer.
                    syncer = new Syncer(activity, this, (((ScreenHost) activity).getPageHost()));
                    AppUtils.runOnUiThread(new HistoryUpdateDialogRunnable(this));
                } else {
                    complete();
                }
            } else {
                complete();
            }

        } else {
            complete();
        }

    }

}
