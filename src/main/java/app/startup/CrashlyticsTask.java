package app.startup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.hci.util.StateController;
import app.main.HomeInfoSettings;
import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;
import app.hci.task.AppUtils;

/**
 * Creates a handler for crashlytics api, displays dialog for user input.
 */
public class CrashlyticsTask extends BaseTask {

    public final boolean alwaysReport;
    public StateController crashlyticsUtils;

    /**
     *
     * @param callback the callback notified on completion
     * @param alwaysReport always ask the user
     */
    public CrashlyticsTask(@Nullable TaskCallback callback, boolean alwaysReport) {
        super(TaskPriority.CRASHLYTICS, callback);
        this.alwaysReport = alwaysReport;

        StateController utils = null;
        try {
            // Looked up by name. Any exception, such as a missing class, a failed constructor or a
            // wrong type, leaves crashlyticsUtils null.
            Class utilsClass = Class.forName("de.talnolor.crashlytics.CrashlyticsUtils");
            utils = (StateController) utilsClass.newInstance();
        } catch (Exception e) {
            // CrashlyticsUtils not found, no action required
        }
        crashlyticsUtils = utils;
    }

    @Override
    public void run() {
        AppCompatActivity activity = getActivity();
        if (activity == null) {
            complete();
            return;
        }

        // A dialog is shown when forced or when the utils are not ready yet. Otherwise the stored
        // setting is applied directly.
        if (crashlyticsUtils != null && (alwaysReport || !crashlyticsUtils.isReady())) {
            AppUtils.post(new CrashLogDialogTask(this, activity));
        } else if (crashlyticsUtils != null) {
            // Only set when not depending on results from dialog
            crashlyticsUtils
                    .updateDisplay(activity, HomeInfoSettings.getInstance().isCrashlyticsEnabled());
        }

        // Completes without waiting for the dialog. The dialog's dismiss listener calls complete()
        // again later.
        complete();
    }


}
