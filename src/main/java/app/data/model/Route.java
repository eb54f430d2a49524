/*
 * A route built through RouteBuilder, which collects non-null tracks. The route keeps the
 * builder's list itself, so tracks added to the builder after build also appear in the route.
 */
package app.data.model;

import androidx.annotation.NonNull;

import de.talnolor.data.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Representation for a single path by a section of a connection.
 */
public final class Route
{
	/**
	 * The segments of the route.
	 */
	public final @NonNull List<Track> segments;

	private Route(RouteBuilder builder)
	{
		segments = builder.segments;
	}

	/**
	 * Joins all track points in order into a new vector, e.g. [a, b] and [b, c] give [a, b, b, c],
	 * with shared ends kept twice.
	 */
	public Vector<GeoPoint> getPoints()
	{
		final Vector<GeoPoint> copy = new Vector<>();

		for (Track segment : copySegments())
		{
			copy.addAll(segment.points);
		}

		return copy;
	}

	public Vector<Track> copySegments()
	{
		return new Vector<>(segments);
	}

	public static class RouteBuilder
	{
		public List<ConnectionPart> stops;

		public List<Track> segments = new ArrayList<>();

		public RouteBuilder()
		{
			new Vector<>();
		}

		/**
		 * Null tracks are dropped, so segments never holds null; returns the builder for chaining.
		 */
		public RouteBuilder addSegment(final Track segment)
		{
			if (segment != null)
			{
				segments.add(segment);
			}

			return this;
		}

		public Route build()
		{
			return new Route(this);
		}
	}
}
