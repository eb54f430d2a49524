package app.data.model;

import androidx.annotation.Nullable;

/**
 * The run of a journey along its stops, which can be drawn as a route.
 */
public interface Journey2 extends Routable
{
	Stop2 getStop(int index);

	int getStopCount();

	/**
	 * @return The index of the stop the vehicle last passed, or -1 if unknown.
	 */
	int getPrevStopIndex();

	/**
	 * @return How far the vehicle is towards the next stop, in percent, or -1 if unknown.
	 */
	int getProgress();

	/**
	 * @return The date and time the journey was requested for, or null.
	 */
	@Nullable
	DateTime getRequestDateTime();

	@Nullable
	DateTime getDateTime();

	boolean hasTrainInfo();
}
