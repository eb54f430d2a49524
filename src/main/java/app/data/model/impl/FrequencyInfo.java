package app.data.model.impl;

import androidx.annotation.Nullable;

import app.data.model.Trip;
import app.data.model.TripDetails;

import java.util.List;

/**
 * Placeholder for the data-model owner: how often a journey runs (the least and the most minutes
 * between two runs) and the other runs it stands for, if known.
 */
public class FrequencyInfo implements TripDetails
{
	public final int minInterval;
	public final int maxInterval;
	@Nullable
	public final List<Trip> trips;

	public FrequencyInfo(int minInterval, int maxInterval, @Nullable List<Trip> trips)
	{
		this.minInterval = minInterval;
		this.maxInterval = maxInterval;
		this.trips = trips;
	}

	@Nullable
	@Override
	public List<Trip> getTrips()
	{
		return trips;
	}
}
