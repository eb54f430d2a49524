package app.hci;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Connection;
import app.data.model.Routable;
import app.data.model.Trip;
import app.data.model.hint.HintLifecycle;
import app.hci.task.HciRequestTask;
import app.hci.task.RouteFetchTask;
import app.journey.model.Journey;
import app.journey.model.JourneyIdentity;
import app.request.task.TaskResult;

/**
 * The {@link DrawTarget} of the HCI server: the route of a section of a connection is fetched
 * from the server by {@link RouteFetchTask}, with this context unless the caller gives one; a
 * journey is loaded by {@link HciRequestTask}.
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
     * Loads the journey of the trip (JOURNEY_DETAILS by its jid: its stops and line) and makes it
     * the trip's run, which the listener (the layer drawing the trip) then draws.
     */
    @Override
    public AsyncTask<Void, Void, Boolean> createJourneyTask(boolean withStops, Trip journey, HintLifecycle listener) {
        HciRequestTask load = new HciRequestTask(context, new JourneyIdentity(((Journey) journey).journey.getJid()), null);
        return new AsyncTask<Void, Void, Boolean>() {
            Journey loaded;

            @Override
            protected void onPreExecute() {
                load.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                loaded = load.doInBackground();
                return loaded != null;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    ((Journey) journey).drawStyle = loaded.drawStyle;
                }
                if (listener != null && success) {
                    listener.onComplete();
                } else if (listener != null) {
                    listener.onError(new TaskResult(load.error, null));
                }
            }
        };
    }
}
