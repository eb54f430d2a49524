package app.hci;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Connection;
import app.data.model.Routable;
import app.data.model.Trip;
import app.data.model.hint.HintLifecycle;
import app.hci.task.RouteFetchTask;
import app.request.task.TaskResult;

/**
 * The {@link DrawTarget} of the HCI server: the route of a section of a connection is fetched
 * from the server by {@link RouteFetchTask}, with this context unless the caller gives one.
 */
public class ContextUtils implements DrawTarget {

    @NonNull
    public final Context context;

    public ContextUtils(@NonNull Context context) {
        this.context = context;
    }

    public static ContextUtils of(@NonNull Context context) {
        return new ContextUtils(context);
    }

    @Override
    public AsyncTask<Void, Void, Boolean> createSectionTask(@Nullable Context context, Connection connection, int sectionIndex, Routable sink, HintLifecycle listener) {
        return new RouteFetchTask(context != null ? context : this.context, connection, sectionIndex, sink, listener);
    }

    /**
     * The server has no service for the route of a single journey, so the task ends with
     * REQUEST_UNSUPPORTED and no route.
     */
    @Override
    public AsyncTask<Void, Void, Boolean> createJourneyTask(boolean withStops, Trip journey, HintLifecycle listener) {
        return new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return false;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (listener != null) {
                    listener.onError(new TaskResult(TaskResult.Status.REQUEST_UNSUPPORTED, null));
                }
            }
        };
    }
}
