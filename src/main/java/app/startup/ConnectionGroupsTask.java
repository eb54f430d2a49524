/*
 * Startup task that builds one server info request from several settings and sends it only if at
 * least one part is enabled. It completes before any of this work, so completion never waits for
 * the fetch. Possible parts are connection groups (grouping on and setting set, which also clears
 * the event category cache), the comma-separated SERVER_INFO_KEYS list, the event category filter
 * when the navigation stack names include "events", and server map layers.
 */
package app.startup;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.hci.ConfigProvider;
import app.core.data.request.info.EventRequestParams;
import app.hci.util.HciUtilsKt;
import app.main.AppConfig;
import com.app.main.config.EventCategoryProvider;
import app.core.main.task.BaseTask;
import app.core.main.task.TaskCallback;
import app.core.main.task.TaskPriority;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;

import java.util.Arrays;

/**
 * Requests server information (connection groups, extra keys, event categories, map layers)
 * when any of them is configured.
 */
public class ConnectionGroupsTask extends BaseTask {

    public ConnectionGroupsTask(@Nullable TaskCallback callback) {
        super(TaskPriority.HIGH, callback);
    }

    @Override
    public void run() {
        complete();
        Activity activity = getActivity();
        // Without an activity there are no resources or context, so no request is built.
        if (activity != null) {
            loadConnectionGroups(activity);
        }
    }

    /**
     * Builds the server info request parameters and fetches the data if at least one is set.
     *
     * @param activity the current activity
     */
    private void loadConnectionGroups(Activity activity) {
        AppConfig config = AppConfig.sharedInstance;
        EventRequestParams params = new EventRequestParams();
        // Each enabled part sets this; if it stays false, no request is sent.
        boolean hasServerInfoParam = false;
        if (config.getConnectionGroupMode() != MainConfig.ConnectionGroupMode.UNGROUPED
                && config.settings.getBoolean("SRVINFO_CONNECTION_GROUPS", false)) {
            // Invalidate cached data for reload
            EventCategoryProvider provider = EventCategoryProvider.getInstance();
            activity.getApplicationContext();
            provider.cache = null;

            params.connectionGroups = true;
            hasServerInfoParam = true;
        }

        if (config.settings.hasSetting("SERVER_INFO_KEYS")
                && !TextUtils.isEmpty(config.settings.getString("SERVER_INFO_KEYS", null))) {

            // add additional server info keys
            for (String key : config.settings.getString("SERVER_INFO_KEYS", null).split(",")) {
                // Keys are added exactly as split, without trimming: "a, b" yields "a" and " b",
                // and "a,,b" adds an empty key between them.
                params.serverInfoKeys.add(key);
            }
            hasServerInfoParam = true;
        }

        // Defaults to true, so the filter is requested whenever an "events" stack exists unless
        // the setting turns it off.
        if (config.settings.getBoolean("EVENT_CATEGORY_FILTER_ENABLED", true)
                && Arrays.asList(activity.getResources().getStringArray(R.array.haf_nav_stacknames))
                .contains("events")) {
            params.eventCategoryFilter = true;
            hasServerInfoParam = true;
        }

        if (config.settings.getBoolean("MAP_USE_SERVER_LAYERS", false)) {
            params.mapServerLayers = true;
            hasServerInfoParam = true;
        }

        if (hasServerInfoParam) {
            HciUtilsKt.fetchStationInfo(activity, params, new ConfigProvider(activity), null);
        }
    }

}
