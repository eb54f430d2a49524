/*
 * Station-board service built from data cached for the request. It looks up a cached route entry,
 * keeps that entry's time info as fetcher, and reports itself possible only once the lookup has
 * found one. Each task parses fetcher.bytes with a RemoteDataReader set to station-table mode and
 * wraps the result in a RemoteStationTable, which becomes the service results. An error in a task
 * completes the callback with P2W_FAILED.
 */
package c.a.r.stationtable;

import android.content.Context;

import androidx.annotation.NonNull;

import c.a.r.cache.CacheHolder;
import c.a.r.cache.RouteEntry;
import app.core.data.remote.RemoteDataReader;
import app.core.data.remote.RemoteStationTable;
import app.request.task.BackgroundTask;
import app.request.task.Task;
import app.request.task.TaskResult;
import app.core.data.request.info.TimeInfo;
import app.connection.display.AppInitializer;

public class RemoteStationTableService extends StationTableService {
    public TimeInfo fetcher;
    public final AppInitializer resolver;

    public RemoteStationTableService(final Context context, StationTableRequest r) {
        super(context, r);
        this.resolver = new AppInitializer(context);
        // The lookup runs at construction and again on each getStatus call, so an entry cached
        // later is still picked up.
        this.ensureFetcher();
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public TaskResult getStatus() {
        this.ensureFetcher();
        return new TaskResult(
            this.fetcher != null ? TaskResult.Status.NONE : TaskResult.Status.REQUEST_SEARCHMODE_IMPOSSIBLE,
            null
        );
    }

    @Override
    @NonNull
    public Task createTask(boolean refresh) {
        return new BackgroundTask() {
            public StationTableService.Callback callback = RemoteStationTableService.this.new Callback(refresh);

            @Override
            public void onError(Exception error) {
                this.callback.complete(new TaskResult(TaskResult.Status.P2W_FAILED, null));
            }

            @Override
            public void onSuccess(Object result) {
                RemoteStationTable board = (RemoteStationTable) result;
                RemoteStationTableService.this.results = board;
                this.callback.completeSuccess();
            }

            @Override
            public Object compute() throws Exception {
                // Needs fetcher to be set, which is the case exactly when getStatus reports NONE.
                RemoteDataReader interpreter = new RemoteDataReader(RemoteStationTableService.this.fetcher.bytes);
                interpreter.forStationTable = true;
                return new RemoteStationTable(RemoteStationTableService.this.request, interpreter, RemoteStationTableService.this.resolver);
            }
        };
    }

    public final void ensureFetcher() {
        // Once an entry is found it is kept. Later calls do not look again, even if the request
        // changes.
        if (this.fetcher == null) {
            RouteEntry ce = CacheHolder.getCached(this.request);
            this.fetcher = ce == null ? null : ce.getTime();
        }

    }
}
