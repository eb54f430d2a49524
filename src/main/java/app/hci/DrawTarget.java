package app.hci;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.Nullable;

import app.data.model.Connection;
import app.data.model.Routable;
import app.data.model.Trip;
import app.data.model.hint.HintLifecycle;

/**
 * Where routes are drawn: it makes the tasks that load the route of a journey or of a section of a
 * connection; the caller starts them.
 */
public interface DrawTarget
{
	/**
	 * @param context    Null for the target's own context.
	 * @param sink     Gets the loaded route.
	 * @param listener Told when the task has finished.
	 */
	AsyncTask<Void, Void, Boolean> createSectionTask(@Nullable Context context, Connection connection, int sectionIndex, Routable sink, HintLifecycle listener);

	AsyncTask<Void, Void, Boolean> createJourneyTask(boolean withStops, Trip journey, HintLifecycle listener);
}
