/*
 * Network station-board service. It is available only while the device has network access, is
 * never cacheable, and runs each search as a StationTableTask that uses this service's context,
 * request and results.
 */
package c.a.r.stationtable;

import android.content.Context;

import androidx.annotation.NonNull;

import app.request.task.Task;
import app.request.task.TaskResult;
import app.hci.util.HciUtilsKt;
import app.hci.task.AppUtils;

public class OnlineStationTableService extends StationTableService {

    public Context context;

    public OnlineStationTableService(final Context context, StationTableRequest r) {
        super(context, r);
        this.context = context;
    }

    @Override
    public TaskResult getStatus() {
        return new TaskResult(AppUtils.isNetworkAvailable(context) ? TaskResult.Status.NONE : TaskResult.Status.DEVICE_OFFLINE, null);
    }

    @Override
    public boolean handleOffline() {
        // When offline, it reports the DEVICE_OFFLINE result through a new non-refresh Callback
        // and returns false. With network access it returns true.
        TaskResult result = getStatus();
        if (result.isFailure()) {
            StationTableService.Callback callback = new Callback(false);
            HciUtilsKt.notifyError(callback, result);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    @NonNull
    public Task createTask(boolean refresh) {
        // The task gets this service so it can read its request and write its results.
        return new StationTableTask(this, context, refresh);
    }
}
