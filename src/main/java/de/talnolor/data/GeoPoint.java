package de.talnolor.data;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * A geographic point, held as latitude and longitude in millionths of a degree.
 */
public class GeoPoint implements Serializable
{
	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6)
	{
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public GeoPoint(double latitude, double longitude)
	{
		this((int) Math.round(latitude * 1E6), (int) Math.round(longitude * 1E6));
	}

	/**
	 * The point of a location: its y coordinate is the latitude, its x coordinate the longitude.
	 */
	public GeoPoint(@NonNull Location location)
	{
		this(location.getY(), location.getX());
	}

	public int getLatitudeE6()
	{
		return latitudeE6;
	}

	public int getLongitudeE6()
	{
		return longitudeE6;
	}

	public double getLatitude()
	{
		return latitudeE6 / 1E6;
	}

	public double getLongitude()
	{
		return longitudeE6 / 1E6;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof GeoPoint)) return false;
		GeoPoint that = (GeoPoint) o;
		return latitudeE6 == that.latitudeE6 && longitudeE6 == that.longitudeE6;
	}

	@Override
	public int hashCode()
	{
		return 31 * latitudeE6 + longitudeE6;
	}

	@NonNull
	@Override
	public String toString()
	{
		return getLatitude() + "," + getLongitude();
	}
}
