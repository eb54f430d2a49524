package de.talnolor.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.DataGrid;
import app.data.model.ExternalContent;
import app.data.model.Tariff2;
import app.data.model.Timed;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A place a trip can start or end at.
 * <p>
 * The type tells what kind of place it is: {@link #TYPE_STATION} (1), {@link #TYPE_ADDRESS} (2),
 * {@link #TYPE_POI} (3) or {@link #TYPE_CURRENT_POSITION} (98). Coordinates are held in millionths of
 * a degree, x being the longitude and y the latitude.
 */
public class Location implements Serializable
{
	public static final int TYPE_STATION = 1;
	public static final int TYPE_ADDRESS = 2;
	public static final int TYPE_POI = 3;
	public static final int TYPE_CURRENT_POSITION = 98;

	private String name;
	private String alias;
	private int type;
	private int x;
	private int y;
	private int z;
	private String id;
	private int stationNumber;
	private String iconName;
	private String websiteURL;
	private int filterAttribute;
	private boolean temporary;
	private boolean wasCurrentPosition;
	private Location mainMast;
	private List<Timed> products = new ArrayList<>();
	private Map<String, List<DataGrid>> dataGrids;
	private ExternalContent externalContent;
	private Tariff2 tariff;

	/**
	 * A location known by its name only; it still has to be resolved by a search.
	 */
	public Location(String name)
	{
		this.name = name;
	}

	/**
	 * @param x The longitude in millionths of a degree.
	 * @param y The latitude in millionths of a degree.
	 */
	public Location(String name, int x, int y)
	{
		this.name = name;
		this.x = x;
		this.y = y;
	}

	/**
	 * Reads a location from its {@link #getLocationAsString() string form}.
	 *
	 * @return The location, or null if the text is null or not a location.
	 */
	@Nullable
	public static Location createLocation(@Nullable String text)
	{
		return createLocation(null, text);
	}

	/**
	 * Reads a location from its {@link #getLocationAsString() string form}.
	 *
	 * @param name A name that replaces the stored one, or null to keep it.
	 * @return The location, or null if the text is null or not a location.
	 */
	@Nullable
	public static Location createLocation(@Nullable String name, @Nullable String text)
	{
		if (text == null)
		{
			return null;
		}
		try
		{
			JSONObject json = new JSONObject(text);
			Location location = new Location(json.optString("name", null), json.optInt("x"), json.optInt("y"));
			location.z = json.optInt("z");
			location.type = json.optInt("type");
			location.id = json.optString("id", null);
			location.alias = json.optString("alias", null);
			location.stationNumber = json.optInt("stationNumber");
			location.iconName = json.optString("iconName", null);
			location.websiteURL = json.optString("websiteURL", null);
			location.filterAttribute = json.optInt("filterAttribute");
			location.temporary = json.optBoolean("temporary");
			location.wasCurrentPosition = json.optBoolean("wasCurrentPosition");
			if (name != null)
			{
				location.name = name;
			}
			return location;
		}
		catch (JSONException e)
		{
			return null;
		}
	}

	/**
	 * @return The main mast of the location if it has one, else the location itself.
	 */
	public static Location getLocationOrMast(@NonNull Location location)
	{
		return location.getMainMast() != null ? location.getMainMast() : location;
	}

	/**
	 * The string form that {@link #createLocation(String, String)} reads back.
	 */
	@NonNull
	public String getLocationAsString()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("name", name);
			json.put("type", type);
			json.put("x", x);
			json.put("y", y);
			json.put("z", z);
			json.put("id", id);
			json.put("alias", alias);
			json.put("stationNumber", stationNumber);
			json.put("iconName", iconName);
			json.put("websiteURL", websiteURL);
			json.put("filterAttribute", filterAttribute);
			json.put("temporary", temporary);
			json.put("wasCurrentPosition", wasCurrentPosition);
		}
		catch (JSONException e)
		{
			throw new IllegalStateException(e);
		}
		return json.toString();
	}

	/**
	 * A key that is the same for two objects of the same place: the type with the id, or with the
	 * coordinates when there is no id.
	 *
	 * @return The key, or null if the location has neither id nor coordinates.
	 */
	@Nullable
	public String createKey()
	{
		if (id != null)
		{
			return type + ":" + id;
		}
		if (x != 0 || y != 0)
		{
			return type + ":" + x + "," + y;
		}
		return null;
	}

	/**
	 * The key the location is stored under in the history: the type with the name, by which the
	 * home address is looked up.
	 */
	@NonNull
	public String getHistoryKey()
	{
		return type + ":" + name;
	}

	/**
	 * True for a location that has neither id nor coordinates, so that a search must resolve it
	 * first. The current position (98) is resolved by positioning instead.
	 */
	public boolean isToRefine()
	{
		return type != TYPE_CURRENT_POSITION && id == null && x == 0 && y == 0;
	}

	/**
	 * True if the location has coordinates and can be shown on the map.
	 */
	public boolean isMapSelectable()
	{
		return x != 0 || y != 0;
	}

	/**
	 * The type as a name: "station", "address", "poi", "currentposition" or "unknown".
	 */
	@NonNull
	public String getTypeAsNameString()
	{
		switch (type)
		{
			case TYPE_STATION:
				return "station";
			case TYPE_ADDRESS:
				return "address";
			case TYPE_POI:
				return "poi";
			case TYPE_CURRENT_POSITION:
				return "currentposition";
			default:
				return "unknown";
		}
	}

	@NonNull
	public GeoPoint getPoint()
	{
		return new GeoPoint(y, x);
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getAlias()
	{
		return alias;
	}

	public void setAlias(String alias)
	{
		this.alias = alias;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getX()
	{
		return x;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public int getY()
	{
		return y;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public void setZ(int z)
	{
		this.z = z;
	}

	/**
	 * The map stacks markers by the location's z coordinate: a higher place draws above a lower.
	 */
	public float getZIndex()
	{
		return z;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public int getStationNumber()
	{
		return stationNumber;
	}

	public void setStationNumber(int stationNumber)
	{
		this.stationNumber = stationNumber;
	}

	public String getIconName()
	{
		return iconName;
	}

	public void setIconName(String iconName)
	{
		this.iconName = iconName;
	}

	public String getWebsiteURL()
	{
		return websiteURL;
	}

	public void setWebsiteURL(String websiteURL)
	{
		this.websiteURL = websiteURL;
	}

	public int getFilterAttribute()
	{
		return filterAttribute;
	}

	/**
	 * Sets the filter attribute; the two further values are accepted for the callers' sake and
	 * the callers pass -1 for both.
	 */
	public void setFilterAttribute(int filterAttribute, int minDistance, int maxDistance)
	{
		this.filterAttribute = filterAttribute;
	}

	/**
	 * True for a location that is kept only for a while, as the result of positioning.
	 */
	public boolean isTemporary()
	{
		return temporary;
	}

	public void setTemporary(boolean temporary)
	{
		this.temporary = temporary;
	}

	public boolean getWasCurrentPosition()
	{
		return wasCurrentPosition;
	}

	public void setWasCurrentPosition(boolean wasCurrentPosition)
	{
		this.wasCurrentPosition = wasCurrentPosition;
	}

	@Nullable
	public Location getMainMast()
	{
		return mainMast;
	}

	public List<Timed> getProducts()
	{
		return products;
	}

	public Map<String, List<DataGrid>> getDataGrids()
	{
		return dataGrids;
	}

	public ExternalContent getExternalContent()
	{
		return externalContent;
	}

	public Tariff2 getTariff()
	{
		return tariff;
	}

	public void setTariff(Tariff2 tariff)
	{
		this.tariff = tariff;
	}

	@NonNull
	@Override
	public String toString()
	{
		return String.valueOf(name);
	}
}
