/*
 * Prepares the map screen used by the map picker when that feature is on and the activity is a
 * BaseNavigationActivity. The screen is built on the UI thread and stored in the activity's
 * mapScreen field. The task completes inside that UI runnable, after the assignment, so later
 * tasks find the screen in place. Otherwise it completes straight away.
 */
package app.startup;

import android.app.Activity;

import androidx.annotation.Nullable;

import app.hci.task.AppUtils;
import app.main.AppConfig;
import app.main.BaseNavigationActivity;
import app.main.ScreenHost;
import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;

import de.talnolor.maps.screen.BasicMapScreen;
import de.talnolor.maps.screen.ExpandingMapScreen;

public class MapPickerTask extends BaseTask {

    public MapPickerTask(@Nullable TaskCallback callback) {
        super(TaskPriority.NORMAL, callback);
    }

    @Override
    public void run() {
        final Activity activity = getActivity();

        // instanceof is false for a null activity, so a missing activity takes the else branch.
        if (AppUtils.mapPickerEnabled && activity instanceof BaseNavigationActivity) {

            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BasicMapScreen newScreen;
                    if (AppConfig.sharedInstance.isRequestExpandingMap()) {
                        newScreen = new ExpandingMapScreen("picker", (ScreenHost) activity, null, true, true);
                    } else {
                        newScreen = new BasicMapScreen(null, (ScreenHost) activity, null);
                    }
                    ((BaseNavigationActivity) activity).mapScreen = newScreen;
                    complete();
                }
            });
        } else {
            complete();
        }
    }
}
