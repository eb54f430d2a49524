/*
 * Station-board service for a local search. It reports itself possible only when the request
 * location has type 1, always counts as cacheable, and runs searches as SearchTask background jobs
 * on a SimpleTaskRunner created on demand. Each task clears the service's previous results before
 * computing. A non-null journey list is stored as the new results, and the outcome (unknown, empty
 * or success) is reported through a Callback.
 */
package c.a.r.stationtable;

import android.content.Context;

import androidx.annotation.NonNull;

import app.data.model.JourneyList;
import app.request.task.BackgroundTask;
import app.request.task.SimpleTaskRunner;
import app.request.task.Task;
import app.request.task.TaskResult;
import app.request.task.TaskRunner;
import app.hci.util.HciUtilsKt;
import app.connection.display.AppInitializer;

import de.talnolor.data.Location;

public class LocalSearchService extends StationTableService {
    public LocalSearchService(Context context, StationTableRequest r) {
        super(context, r);
        initializer = new AppInitializer(context);
    }

    public final AppInitializer initializer;

    @Override
    public TaskRunner getResult() {
        // The runner is created on the first call and reused by every later call.
        if(taskRunner == null) {
            taskRunner = new SimpleTaskRunner();
        }

        return taskRunner;
    }

    @Override
    public TaskResult getStatus() {
        // A null location, or one with any type other than 1, yields
        // REQUEST_SEARCHMODE_IMPOSSIBLE.
        return new TaskResult(
            request.location != null && request.location.getType() == 1 ?
                TaskResult.Status.NONE : TaskResult.Status.REQUEST_SEARCHMODE_IMPOSSIBLE, null);
    }

    @Override
    @NonNull
    public Task createTask(boolean refresh) {
        return new SearchTask(refresh);
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    public class SearchTask extends BackgroundTask {
        public SearchTask(boolean offer) {
            // The refresh flag from createTask goes into both the task and its callback.
            this.flag = offer;
            this.callback = new Callback(offer);
        }

        public boolean flag;
        public StationTableService.Callback callback;

        @Override
        public void onCancelled() {
            this.callback.onCancel();
        }

        @Override
        public void onSuccess(Object result) {
            JourneyList jnySearchResult = (JourneyList) result;
            // A null result is reported as UNKNOWN and leaves results at the null set in compute.
            // A list of size 0 is stored but reported as RESPONSE_EMPTY.
            if (jnySearchResult == null) {
                this.callback.complete(new TaskResult(TaskResult.Status.UNKNOWN, null));
            } else {
                LocalSearchService.this.results = jnySearchResult;
                if (jnySearchResult.size() == 0) {
                    this.callback.complete(new TaskResult(TaskResult.Status.RESPONSE_EMPTY, null));
                } else {
                    this.callback.completeSuccess();
                }
            }
        }

        @Override
        public Object compute() {

            // Clearing first means a search that ends without a result leaves no board from an
            // earlier search behind.
            LocalSearchService.this.results = null;

            HciUtilsKt.throwKernelUnavailable();
            // throwKernelUnavailable() does not return
            throw new NullPointerException();
        }
    }
}
