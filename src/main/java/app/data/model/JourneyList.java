package app.data.model;

import androidx.annotation.Nullable;

import app.request.task.TaskResult;

/**
 * The journeys of a station board, in board order, with the board's messages.
 */
public interface JourneyList extends Identifiable
{
	int size();

	Journey get(int index);

	/**
	 * @return The error the server reported with an otherwise delivered board, or null.
	 */
	@Nullable
	TaskResult getError();

	/**
	 * @return True if the board was read from offline data rather than fetched.
	 */
	boolean isOfflineResult();

	/**
	 * @return When the data the board was read from was last updated.
	 */
	DateTime getLastUpdate();
}
