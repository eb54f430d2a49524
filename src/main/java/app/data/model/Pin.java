package app.data.model;

import androidx.annotation.Nullable;

import de.talnolor.data.GeoPoint;

/**
 * A trip that can be placed on the map, as the train search finds them.
 */
public interface Pin extends Trip
{
	/**
	 * @param time the moment to place the vehicle at, in milliseconds since the epoch
	 * @param route the route to place it on; null uses the trip's own
	 * @param interpolate true to place it between stops, false to snap it to the last stop passed
	 * @return where the vehicle is at that time
	 */
	GeoPoint getPosition(long time, @Nullable Journey2 route, boolean interpolate);
}
