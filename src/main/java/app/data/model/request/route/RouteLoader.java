package app.data.model.request.route;

import android.content.Context;

import androidx.annotation.NonNull;

import app.core.data.request.info.RouteInfo;
import app.core.data.request.info.TimeInfo;
import app.request.task.TaskResult;
import app.request.task.listener.RequestListener;
import app.hci.task.AppUtils;

import c.a.r.cache.CacheHolder;
import c.a.r.cache.RouteEntry;
import c.a.r.cache.TypedEntry;

import de.talnolor.app.MainConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the prepared result of a cached request from its route's address and keeps it with the
 * request as its stored answer (the bytes a remote board is read from). The listener hears the
 * end on the main thread.
 */
public class RouteLoader {

    public final Context context;
    public final MainConfig config;

    public RouteLoader(@NonNull Context context) {
        this.context = context;
        this.config = MainConfig.instance2;
    }

    /**
     * Runs on the calling thread.
     */
    public void load(@NonNull RouteInfo route, @NonNull RequestListener listener) {
        try (InputStream in = new URL(route.url).openStream()) {
            TimeInfo stored = new TimeInfo(route.request);
            stored.bytes = in.readAllBytes();
            RouteEntry entry = CacheHolder.getCached(route.request);
            if (entry instanceof TypedEntry) {
                ((TypedEntry<?>) entry).setTime(stored);
            }
            AppUtils.runOnUiThread(listener::onFinished);
        } catch (IOException e) {
            AppUtils.runOnUiThread(() -> listener.onFailure(new TaskResult(TaskResult.Status.SERVER_CONNECTION_ERROR, e.getMessage())));
        }
    }
}
