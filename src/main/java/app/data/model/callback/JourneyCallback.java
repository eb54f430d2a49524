package app.data.model.callback;

import app.data.model.Trip;
import app.request.task.TaskResult;

/**
 * Told the outcome of loading a journey's details: the loaded trip, or the result of the request
 * when it brought no trip.
 */
public interface JourneyCallback
{
	void onJourneyLoaded(Trip journey);

	void onSectionLoaded(TaskResult taskResult);
}
