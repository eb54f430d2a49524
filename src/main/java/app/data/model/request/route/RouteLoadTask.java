/*
 * Runs the load of one request's route. It looks up the request's cached entry and passes that
 * entry's route to RouteLoader.load, which fetches and reports on the thread that calls run. When
 * there is no entry, or the entry has no route, the listener is told REQUEST_SEARCHMODE_IMPOSSIBLE
 * through AppUtils.runOnUiThread instead.
 */
package app.data.model.request.route;

import androidx.annotation.NonNull;

import app.hci.task.AppUtils;
import app.request.task.ConnectionListItem;
import app.request.task.TaskResult;
import app.request.task.listener.RequestListener;

import c.a.r.cache.CacheHolder;
import c.a.r.cache.RouteEntry;

import de.talnolor.app.MainConfig;

/**
 * Looks up the route of a request in the request cache and loads it; a request without one
 * cannot be loaded so.
 */
public class RouteLoadTask implements Runnable {

    public final RouteLoader loader;
    public final MainConfig config;
    public final ConnectionListItem request;
    public final RequestListener listener;

    public RouteLoadTask(@NonNull RouteLoader loader, MainConfig config, @NonNull ConnectionListItem request, @NonNull RequestListener listener) {
        this.loader = loader;
        this.config = config;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void run() {
        RouteEntry entry = CacheHolder.getCached(request);
        if (entry != null && entry.getRoute() != null) {
            // load blocks on network reading, so run belongs on a background thread; load reports
            // success or failure itself.
            loader.load(entry.getRoute(), listener);
        } else {
            // No connection error is reported here, only that this request cannot be loaded this
            // way.
            AppUtils.runOnUiThread(() -> listener.onFailure(new TaskResult(TaskResult.Status.REQUEST_SEARCHMODE_IMPOSSIBLE, null)));
        }
    }
}
