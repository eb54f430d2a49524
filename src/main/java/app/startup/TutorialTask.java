/*
 * Shows the tutorial dialog once per tutorial id. run uses settings and the "firststart" store to
 * decide whether the configured TUTORIAL_ID has been shown yet, and records it if not. It then
 * shows a TutorialDialog on the UI thread, whose dismissal completes the task. If no tutorial is
 * due or no activity exists, the task completes directly.
 */
package app.startup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.annotation.NonNull;

import app.hci.task.AppUtils;
import app.main.AppConfig;
import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;
import app.storage.PreferenceStore;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;
import app.tutorial.TutorialDialog;

public class TutorialTask extends BaseTask {

    public final boolean forceShow;

    public TutorialTask(@NonNull TaskCallback callback, boolean forceShow) {
        super(TaskPriority.TUTORIAL, callback);
        this.forceShow = forceShow;
    }

    @Override
    public void run() {
        Activity activity = getActivity();

        boolean forceShow = this.forceShow;
        boolean showTutorial = false;

        PreferenceStore store = StorageFactory.getStorage("firststart");

        boolean tutorialByDefault = AppConfig.instance.settings.getBoolean("TUTORIAL_ENABLED", false);
        boolean tutorialByUpdate = false;

        // forceShow only overrides TUTORIAL_IGNORE_APP_UPDATE; TUTORIAL_ENABLED must still be true
        // for anything to show.
        if (forceShow || !AppConfig.instance.settings.getBoolean("TUTORIAL_IGNORE_APP_UPDATE", false)) {
            tutorialByUpdate = tutorialByDefault;
        }
        PrefsStorage prefsStorage = (PrefsStorage) store;
        // The tutorial is due when no id is stored or the stored id differs from TUTORIAL_ID
        // (default "1"). Example: with the tutorial enabled, a stored "1" and a TUTORIAL_ID of
        // "2", it is shown and "2" is stored, so the next start skips it.
        if ((!prefsStorage.prefs.contains("tutorialShown") || !prefsStorage.prefs.getString("tutorialShown", null).equals(AppConfig.instance.settings.getString("TUTORIAL_ID", "1"))) && tutorialByUpdate) {
            showTutorial = true;
            // The id is recorded before the dialog is shown, not on dismissal.
            prefsStorage.prefs.edit().putString("tutorialShown", AppConfig.instance.settings.getString("TUTORIAL_ID", "1")).apply();
        }

        if (showTutorial && activity != null) {
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog dialog = new TutorialDialog(activity);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Completion waits for the dialog to close, so later startup tasks run
                            // after the tutorial.
                            complete();
                        }
                    });
                    dialog.show();
                }
            });
        } else {

            complete();
        }
    }

}
