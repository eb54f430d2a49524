package app.data.model;

import de.talnolor.data.Location;
import de.talnolor.data.Platform;

/**
 * A stop of a journey or section: its location with the arrival and departure there. Times are
 * minutes since midnight of the journey's day.
 */
public interface Stop2 extends Identifiable
{
	Location getLocation();

	int getArrivalTime();

	int getDepartureTime();

	int getArrivalRealtime();

	int getDepartureRealtime();

	int getArrivalDelay();

	int getDepartureDelay();

	int getArrivalTimezoneOffset();

	int getDepartureTimezoneOffset();

	boolean isArrivalApproximateDelay();

	boolean isDepartureApproximateDelay();

	Platform getArrivalPlatform();

	Platform getDeparturePlatform();

	boolean isArrivalPlatformChanged();

	boolean isDeparturePlatformChanged();

	boolean isArrivalCancelled();

	boolean isDepartureCancelled();

	boolean isArrivalTimeHidden();

	boolean isDepartureTimeHidden();

	/**
	 * @return True if the stop was added to the journey's plan.
	 */
	boolean isAddStop();

	ItemList<Attribute> getAttributes();

	/**
	 * @return The index of the feeder edge of the stop (the trips arriving to connect to it), or
	 * -1 for none.
	 */
	int getFeederIndex();

	/**
	 * @return The index of the fetcher edge of the stop (the trips departing from it to connect
	 * onward), or -1 for none.
	 */
	int getFetcherIndex();
}
