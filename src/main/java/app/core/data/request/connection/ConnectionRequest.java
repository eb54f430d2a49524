package app.core.data.request.connection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.util.RequestUtils;
import app.data.model.Connection;
import app.data.model.DateTime;
import app.data.model.Trip;
import app.data.model.Stop2;
import app.main.AppConfigBase;
import app.request.task.ConnectionListItem;

import de.talnolor.data.Location;

import java.util.Arrays;
import java.util.Map;

/**
 * A trip search: from {@link #location} to {@link #to}, over up to {@link AppConfigBase#getMaxVias()}
 * vias and avoiding up to {@link AppConfigBase#getMaxAntiVias()} places, with a line filter and the
 * state of a running search (paging and search-on-trip context).
 * <p>
 * It also serves as the configuration of a push subscription for a connection ({@link #active},
 * {@link #intervalMinutes}, {@link #key}).
 */
public class ConnectionRequest extends ConnectionListItem
{
	/**
	 * Further bits of the argument of {@link #describe(int)}; a set bit leaves that part out.
	 */
	public static final int OMIT_SUBSCRIPTION = 0x100;
	public static final int OMIT_EXTRA_DATA = 0x40;
	public static final int OMIT_LINE_FILTER = 0x20;

	public Location to;

	/**
	 * The vias, each with the minutes to stay there at the same index of {@link #viaDurations}.
	 * Unused places are null.
	 */
	public Location[] via;
	public int[] viaDurations;

	/**
	 * Places the trip must not pass; unused places are null.
	 */
	public Location[] antiVias;

	public Location[] extraLocations = new Location[0];

	/**
	 * Lines to use only (when {@link #lineFilterInclusive}) or to avoid; null for no filter.
	 */
	public String[] lineFilter;
	public boolean lineFilterInclusive = true;

	public boolean bikeCarriage;

	/**
	 * The name to show for the start instead of the start location's own, or null.
	 */
	public String fromName;

	public boolean hasExtraData;
	public String extraData;

	public boolean active;
	public int intervalMinutes;
	public String key;

	/**
	 * The state of a running search: the paging context, the number of requests made so far, and the
	 * search-on-trip context when {@link #sotMode} is on.
	 */
	public String scrollContext;
	public int requestCount;
	public boolean sotMode;
	public String sotContext;

	/**
	 * True once the search has all it needs, so no defaults are filled in.
	 */
	public boolean complete;
	public String journeyOptions;

	public boolean prefetch = true;
	public String tag;

	/**
	 * The journey and stop a search from a journey's stop starts at.
	 */
	public Trip journey;
	public Stop2 section;

	public ConnectionRequest(Location from, Location to, DateTime time)
	{
		super(from, time, true);
		this.to = to;
		via = new Location[AppConfigBase.instance.getMaxVias()];
		viaDurations = new int[via.length];
		antiVias = new Location[AppConfigBase.instance.getMaxAntiVias()];
	}

	/**
	 * @param via The vias, copied into this request's via places; null for none.
	 */
	public ConnectionRequest(Location from, Location to, @Nullable Location[] via, DateTime time)
	{
		this(from, to, time);
		if (via != null)
		{
			System.arraycopy(via, 0, this.via, 0, Math.min(via.length, this.via.length));
		}
	}

	/**
	 * A copy of what the text form of the other request holds.
	 */
	public ConnectionRequest(@NonNull ConnectionRequest other)
	{
		this(RequestUtils.parseProperties(other.serialize()));
	}

	/**
	 * A search for the trip of a connection: from its departure to its arrival, at its departure.
	 */
	public ConnectionRequest(@NonNull Connection connection)
	{
		this(connection.getDepartureStop().getLocation(), connection.getArrivalStop().getLocation(),
				DateTime.of(connection.getPlace().getDate(), connection.getDepartureStop().getDepartureTime()));
	}

	/**
	 * Reads the properties written by {@link #describe(int)}.
	 */
	public ConnectionRequest(@NonNull Map<String, String> properties)
	{
		this(null, null, null);
		applyParameters(properties);
		if (properties.containsKey("to"))
		{
			to = Location.createLocation(properties.get("to"));
		}
		for (int i = 0; i < via.length; i++)
		{
			via[i] = Location.createLocation(properties.get("via" + i));
			if (properties.containsKey("viaDuration" + i))
			{
				viaDurations[i] = Integer.parseInt(properties.get("viaDuration" + i));
			}
		}
		for (int i = 0; i < antiVias.length; i++)
		{
			antiVias[i] = Location.createLocation(properties.get("antiVia" + i));
		}
		if (properties.containsKey("lineFilter"))
		{
			lineFilter = properties.get("lineFilter").split(",");
			lineFilterInclusive = "1".equals(properties.get("lineFilterInclusive"));
		}
		bikeCarriage = "1".equals(properties.get("bikeCarriage"));
		if (properties.containsKey("extraData"))
		{
			hasExtraData = true;
			extraData = properties.get("extraData");
		}
		active = "1".equals(properties.get("active"));
		if (properties.containsKey("intervalMinutes"))
		{
			intervalMinutes = Integer.parseInt(properties.get("intervalMinutes"));
		}
		key = properties.get("key");
	}

	/**
	 * A search for alternatives to a connection of an earlier search: a copy of that search in
	 * search-on-trip mode, with the connection's reconstruction key as context.
	 *
	 * @param source The earlier search, or null to search for the connection's own trip.
	 */
	public static ConnectionRequest createAlternativesRequest(@Nullable ConnectionRequest source, @NonNull Connection connection)
	{
		ConnectionRequest request = source != null ? new ConnectionRequest(source) : new ConnectionRequest(connection);
		request.sotMode = true;
		request.sotContext = connection.getReconstructionKey();
		return request;
	}

	@Override
	public String describe(int min)
	{
		StringBuilder sb = new StringBuilder(super.describe(min));
		if ((min & OMIT_LOCATIONS) == 0)
		{
			if (to != null)
			{
				sb.append("to=").append(to.getLocationAsString()).append("\n");
			}
			for (int i = 0; i < via.length; i++)
			{
				if (via[i] != null)
				{
					sb.append("via").append(i).append("=").append(via[i].getLocationAsString()).append("\n");
					sb.append("viaDuration").append(i).append("=").append(viaDurations[i]).append("\n");
				}
			}
			for (int i = 0; i < antiVias.length; i++)
			{
				if (antiVias[i] != null)
				{
					sb.append("antiVia").append(i).append("=").append(antiVias[i].getLocationAsString()).append("\n");
				}
			}
		}
		if ((min & OMIT_LINE_FILTER) == 0 && lineFilter != null)
		{
			sb.append("lineFilter=").append(String.join(",", lineFilter)).append("\n");
			sb.append("lineFilterInclusive=").append(lineFilterInclusive ? 1 : 0).append("\n");
		}
		if ((min & OMIT_OPTIONS) == 0 && bikeCarriage)
		{
			sb.append("bikeCarriage=1\n");
		}
		if ((min & OMIT_EXTRA_DATA) == 0 && hasExtraData && extraData != null)
		{
			sb.append("extraData=").append(extraData).append("\n");
		}
		if ((min & OMIT_SUBSCRIPTION) == 0)
		{
			if (active)
			{
				sb.append("active=1\n");
			}
			if (intervalMinutes != 0)
			{
				sb.append("intervalMinutes=").append(intervalMinutes).append("\n");
			}
			if (key != null)
			{
				sb.append("key=").append(key).append("\n");
			}
		}
		return sb.toString();
	}

	@Override
	public Map<String, Location> toParameterMap()
	{
		Map<String, Location> params = super.toParameterMap();
		if (to != null)
		{
			params.put("to", to);
		}
		for (int i = 0; i < via.length; i++)
		{
			if (via[i] != null)
			{
				params.put("via" + i, via[i]);
			}
		}
		return params;
	}

	@Override
	public void restoreLocations(Map<String, Location> from)
	{
		super.restoreLocations(from);
		if (from.containsKey("to"))
		{
			to = from.get("to");
		}
		for (int i = 0; i < via.length; i++)
		{
			if (from.containsKey("via" + i))
			{
				via[i] = from.get("via" + i);
			}
		}
	}

	/**
	 * A trip search needs both its start and its target.
	 */
	@Override
	public boolean isSearchable()
	{
		return location != null && to != null;
	}

	/**
	 * True when all locations of the search are stations, which offline data covers.
	 */
	public boolean isOfflineCapable()
	{
		for (Location l : toParameterMap().values())
		{
			if (l.getType() != Location.TYPE_STATION)
			{
				return false;
			}
		}
		return isSearchable();
	}

	/**
	 * Removes all vias and their durations.
	 */
	public void clearVias()
	{
		Arrays.fill(via, null);
		Arrays.fill(viaDurations, 0);
	}

	/**
	 * Drops the state of a running search after the locations of the request changed.
	 */
	public void refreshState()
	{
		scrollContext = null;
		requestCount = 0;
		sotMode = false;
		sotContext = null;
	}

	@Nullable
	public String getFromName()
	{
		return fromName;
	}

	public boolean isBikeCarriage()
	{
		return bikeCarriage;
	}

	public void setBikeCarriage(boolean bikeCarriage)
	{
		this.bikeCarriage = bikeCarriage;
	}
}
