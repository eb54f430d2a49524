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

	/**
	 * What the arrival is shown at: 0 nothing, 1 a platform, 2 a track (a platform of type "T").
	 */
	default int getArrivalPlatformOrTrack()
	{
		return getArrivalPlatform() == null ? 0 : "T".equals(getArrivalPlatform().platformType) ? 2 : 1;
	}

	/**
	 * What the departure is shown at, as {@link #getArrivalPlatformOrTrack()}.
	 */
	default int getDeparturePlatformOrTrack()
	{
		return getDeparturePlatform() == null ? 0 : "T".equals(getDeparturePlatform().platformType) ? 2 : 1;
	}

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

	/**
	 * Whether the departure is known in real time (it has a real-time departure).
	 */
	default boolean isDepartureRealtime()
	{
		return getDepartureRealtime() >= 0;
	}

	/**
	 * Whether the arrival is known in real time (it has a real-time arrival).
	 */
	default boolean isArrivalRealtime()
	{
		return getArrivalRealtime() >= 0;
	}

	/**
	 * The colour the departure's delay is shown in; 0 for the colour of the delay itself.
	 */
	default int getDepartureDelayType()
	{
		return 0;
	}

	/**
	 * The colour the arrival's delay is shown in; 0 for the colour of the delay itself.
	 */
	default int getArrivalDelayType()
	{
		return 0;
	}

	/**
	 * The key a stop is found by among the stops of a journey: its location's name.
	 */
	default String getKey()
	{
		return getLocation() == null ? null : getLocation().getName();
	}

	/**
	 * The text telling where to go at this stop: its departure platform, else its arrival platform; null without one.
	 */
	default String getDirectionText()
	{
		Platform platform = getDeparturePlatform() != null ? getDeparturePlatform() : getArrivalPlatform();
		return platform == null ? null : platform.name;
	}
}
