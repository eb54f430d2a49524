package app.data.model;

import androidx.annotation.Nullable;

import de.talnolor.data.Location;

import java.util.List;

/**
 * Traffic information of a section: the places it concerns and the route it takes.
 */
public class Availability
{
	@Nullable
	public List<Location> locations;

	@Nullable
	public Route route;

	public Availability(@Nullable Route route)
	{
		this.route = route;
	}
}
