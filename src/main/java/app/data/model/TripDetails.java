package app.data.model;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Further details of a trip.
 */
public interface TripDetails
{
	/**
	 * @return Further trips that serve the same way, or null.
	 */
	@Nullable
	List<Trip> getTrips();
}
