package app.request.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.request.connection.ConnectionRequest;
import app.core.util.RequestUtils;
import app.data.model.DateTime;
import app.main.AppConfigBase;

import c.a.r.stationtable.StationTableRequest;

import de.talnolor.data.Location;
import de.talnolor.data.TalnolorDataTypes.SearchMode;
import de.talnolor.data.request.options.model.BoolRequestOption;
import de.talnolor.data.request.options.model.IntRequestOption;
import de.talnolor.data.request.options.model.RequestOption;
import de.talnolor.data.request.options.model.RequestOptionMap;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The base of the search requests: a location, a time (null for now), the direction, the search
 * mode, the selected products and the values of the request options.
 * <p>
 * A request is stored as "key=value" lines, see {@link #describe(int)}; {@link #fromString(String)}
 * and {@link #deserialize(Class, String)} read it back.
 */
public abstract class ConnectionListItem
{
	/**
	 * Bits of the argument of {@link #describe(int)}; a set bit leaves that part out.
	 */
	public static final int OMIT_LOCATIONS = 0x1;
	public static final int OMIT_TIME = 0x2;
	public static final int OMIT_DIRECTION = 0x4;
	public static final int OMIT_SEARCH_MODE = 0x8;
	public static final int OMIT_PRODUCTS = 0x10;
	public static final int OMIT_OPTIONS = 0x200;

	public static final String OPTION_PREFIX = "option.";

	public Location location;

	/**
	 * The time to search for, or null for now.
	 */
	public DateTime time;

	/**
	 * True to search by departure, false by arrival.
	 */
	public boolean departure = true;

	public SearchMode searchMode = SearchMode.ONLINE_ONLY;

	/**
	 * The selected products as a reversed binary string, or empty for the default products.
	 */
	public String products = "";

	/**
	 * The values set for request options, by option key. An option without a value here has its
	 * default value.
	 */
	public Map<String, Object> options = new HashMap<>();

	public ConnectionListItem()
	{
	}

	public ConnectionListItem(Location location, DateTime time, boolean departure)
	{
		this.location = location;
		this.time = time;
		this.departure = departure;
	}

	/**
	 * Reads a stored request: a station table request for the line "type=1", a connection request
	 * otherwise.
	 *
	 * @return The request, or null for a null text.
	 */
	@Nullable
	public static ConnectionListItem fromString(@Nullable String text)
	{
		if (text == null)
		{
			return null;
		}
		Map<String, String> properties = RequestUtils.parseProperties(text);
		if ("1".equals(properties.get("type")))
		{
			return new StationTableRequest(properties);
		}
		return new ConnectionRequest(properties);
	}

	/**
	 * Reads a stored request of the given class, which must have a public constructor taking the
	 * properties as a Map.
	 *
	 * @return The request, or null for a null text.
	 */
	@Nullable
	public static <T extends ConnectionListItem> T deserialize(@NonNull Class<T> type, @Nullable String text)
	{
		if (text == null)
		{
			return null;
		}
		try
		{
			return type.getConstructor(Map.class).newInstance(RequestUtils.parseProperties(text));
		}
		catch (NoSuchMethodException | InstantiationException | IllegalAccessException e)
		{
			throw new IllegalArgumentException("cannot read a " + type.getName(), e);
		}
		catch (InvocationTargetException e)
		{
			throw new IllegalArgumentException("cannot read a " + type.getName(), e.getCause());
		}
	}

	/**
	 * Sets the fields from the properties written by {@link #describe(int)}; absent properties
	 * leave their field unchanged.
	 */
	public void applyParameters(@NonNull Map<String, String> properties)
	{
		if (properties.containsKey("location"))
		{
			location = Location.createLocation(properties.get("location"));
		}
		if (properties.containsKey("time"))
		{
			time = new DateTime();
			time.setMillis(Long.parseLong(properties.get("time")));
		}
		if (properties.containsKey("departure"))
		{
			departure = "1".equals(properties.get("departure"));
		}
		if (properties.containsKey("searchMode"))
		{
			searchMode = SearchMode.valueOf(properties.get("searchMode"));
		}
		if (properties.containsKey("products"))
		{
			products = properties.get("products");
		}
		for (Map.Entry<String, String> property : properties.entrySet())
		{
			if (property.getKey().startsWith(OPTION_PREFIX))
			{
				String key = property.getKey().substring(OPTION_PREFIX.length());
				options.put(key, parseOptionValue(key, property.getValue()));
			}
		}
	}

	/**
	 * A stored option value as the type of its option: Boolean for a bool option, Integer for an
	 * int option, the text otherwise.
	 */
	private Object parseOptionValue(String key, String value)
	{
		RequestOption option = getOptions().get(key);
		if (option instanceof BoolRequestOption)
		{
			return Boolean.valueOf(value);
		}
		if (option instanceof IntRequestOption)
		{
			return Integer.valueOf(value);
		}
		return value;
	}

	/**
	 * The request as "key=value" lines.
	 *
	 * @param min The parts to leave out, as a combination of the OMIT_ bits; 0 writes everything.
	 */
	public String describe(int min)
	{
		StringBuilder sb = new StringBuilder();
		if ((min & OMIT_LOCATIONS) == 0 && location != null)
		{
			sb.append("location=").append(location.getLocationAsString()).append("\n");
		}
		if ((min & OMIT_TIME) == 0 && time != null)
		{
			sb.append("time=").append(time.getMillis()).append("\n");
		}
		if ((min & OMIT_DIRECTION) == 0)
		{
			sb.append("departure=").append(departure ? 1 : 0).append("\n");
		}
		if ((min & OMIT_SEARCH_MODE) == 0 && searchMode != null)
		{
			sb.append("searchMode=").append(searchMode.name()).append("\n");
		}
		if ((min & OMIT_PRODUCTS) == 0 && products != null && products.length() > 0)
		{
			sb.append("products=").append(products).append("\n");
		}
		if ((min & OMIT_OPTIONS) == 0)
		{
			// Sorted by key, so that equal requests give equal text.
			for (Map.Entry<String, Object> option : new TreeMap<>(options).entrySet())
			{
				if (option.getValue() != null)
				{
					sb.append(OPTION_PREFIX).append(option.getKey()).append("=").append(option.getValue()).append("\n");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * The complete text form, {@link #describe(int) describe(0)}.
	 */
	public String serialize()
	{
		return describe(0);
	}

	/**
	 * The locations of the request by name; subclasses add theirs.
	 *
	 * @return A LinkedHashMap, which callers rely on.
	 */
	public Map<String, Location> toParameterMap()
	{
		Map<String, Location> params = new LinkedHashMap<>();
		if (location != null)
		{
			params.put("location", location);
		}
		return params;
	}

	/**
	 * Puts back locations from a map as {@link #toParameterMap()} gives it; names not in the map
	 * keep their location.
	 */
	public void restoreLocations(Map<String, Location> from)
	{
		if (from.containsKey("location"))
		{
			location = from.get("location");
		}
	}

	/**
	 * Sets the time to search for.
	 *
	 * @param time            The time, or null for now.
	 * @param keepIfUnchanged When true, a time equal to the current one is not replaced.
	 */
	public void setTime(@Nullable DateTime time, boolean keepIfUnchanged)
	{
		if (keepIfUnchanged && time != null && time.equals(this.time))
		{
			return;
		}
		this.time = time != null ? new DateTime(time) : null;
	}

	/**
	 * The default products of this kind of request as bits; 0 in the base.
	 */
	public int getProductBits()
	{
		return 0;
	}

	public String getProducts()
	{
		return products;
	}

	public void setProducts(String products)
	{
		this.products = products;
	}

	/**
	 * The options such a request can have, by key.
	 */
	@NonNull
	public RequestOptionMap getOptions()
	{
		return AppConfigBase.instance.getRequestOptions();
	}

	/**
	 * @param withDefault Whether an option without a value gives its default value.
	 * @return The value of the option, or null.
	 */
	@Nullable
	public Object getParameter(String key, boolean withDefault)
	{
		Object value = options.get(key);
		if (value == null && withDefault)
		{
			RequestOption option = getOptions().get(key);
			value = option != null ? option.getDefaultValue() : null;
		}
		return value;
	}

	/**
	 * Sets the value of an option; null removes the value, so the option has its default.
	 */
	public void setOptionValue(String key, @Nullable Object value)
	{
		if (value == null)
		{
			options.remove(key);
		}
		else
		{
			options.put(key, value);
		}
	}

	/**
	 * True when the request has the location to search at.
	 */
	public boolean isSearchable()
	{
		return location != null;
	}

	/**
	 * True when departures can be searched; in the base every searchable request can.
	 */
	public boolean isDepartureSearchable()
	{
		return isSearchable();
	}
}
