package app.core.data.request.tariff;

import androidx.annotation.Nullable;

import app.data.model.DateTime;

import de.talnolor.data.Location;

/**
 * A request for the tariffs between two places: the start, the target, the time (null for now)
 * and the label the request was stored under.
 */
public class TariffRequestParams
{
	public final Location start;
	public final Location target;
	@Nullable
	public final DateTime date;
	@Nullable
	public final String label;

	public TariffRequestParams(Location start, Location target, @Nullable DateTime date, @Nullable String label)
	{
		this.start = start;
		this.target = target;
		this.date = date;
		this.label = label;
	}
}
