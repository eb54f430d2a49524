/*
 * Holds the parameters of one location search, which LocationLookup and LocationSearch read: the
 * search mode, result limits, filters, reference location, bounding box and request type. Fields
 * are public and set directly; addFilters is the only method that also adjusts flags. The copy
 * constructor builds a new request whose geo points, filter list and extra names are new objects,
 * so LocationSearch can give a refined copy another location without changing the caller's
 * request.
 */
package app.location.search;

import android.text.TextUtils;

import app.data.model.DateTime;
import app.core.location.provider.LocationProvider;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationRequest2 implements LocationProvider {
    public boolean geoSearch;
    public int radius;
    public int rank;
    /**
     * Bit flags. addFilters sets 4 when filters exist, and a value of 0 without useBox makes
     * LocationSearch build a simple request.
     */
    public int flags;
    public int offset;
    public int priority;
    public int index = -1;
    public int maxResults;
    public int sortMode;
    public boolean exact;
    public boolean useBox;
    public List<String> extraNames;
    public DateTime callback;
    public List<String> filters = new ArrayList<>();
    public GeoPoint center;
    public GeoPoint boxLowerLeft;
    public GeoPoint boxUpperRight;
    public Location location;
    public LocationRequest2.RequestType type = LocationRequest2.RequestType.UNKNOWN;

    public LocationRequest2() {
    }

	/**
	 * Null and empty strings are skipped. The size check sits inside the loop, so a null or empty
	 * list never changes flags, while a list of only empty strings still sets bit 4 if earlier
	 * filters exist.
	 */
	public void addFilters(List<String> list) {
		if (list != null) {
			for (String filter : list) {
				if (!TextUtils.isEmpty(filter)) {
					this.filters.add(filter);
				}

				if (this.filters.size() > 0) {
					this.flags |= 4;
				}
			}
		}

	}

	@Override
	public void setCallback(DateTime dateTime) {
		this.callback = dateTime;
	}

	@Override
	public DateTime getCallback() {
		return this.callback;
	}

	public LocationRequest2(LocationRequest2 other) {
		this.flags = other.flags;
		this.type = other.type;
		this.geoSearch = other.geoSearch;
		if (other.filters != null) {
			this.filters.addAll(other.filters);
		}

		if (other.center != null) {
			this.center = new GeoPoint(other.center.getLatitudeE6(), other.center.getLongitudeE6());
		}

		if (other.location != null) {
			this.location = Location.createLocation(other.location.getName(), other.location.getLocationAsString());
		}

		this.radius = other.radius;
		this.exact = other.exact;
		this.useBox = other.useBox;
		if (other.boxLowerLeft != null) {
			this.boxLowerLeft = new GeoPoint(other.boxLowerLeft.getLatitudeE6(), other.boxLowerLeft.getLongitudeE6());
		}

		if (other.boxUpperRight != null) {
			this.boxUpperRight = new GeoPoint(other.boxUpperRight.getLatitudeE6(), other.boxUpperRight.getLongitudeE6());
		}

		if (other.callback != null) {
			this.callback = new DateTime(other.callback);
		}

		this.index = other.index;
		this.offset = other.offset;
		this.maxResults = other.maxResults;
		if (other.extraNames != null) {
			this.extraNames = new ArrayList<>(other.extraNames);
		}

		this.sortMode = other.sortMode;
		this.rank = other.rank;
		this.priority = other.priority;
	}

    /**
     * LocationLookup maps these constants by ordinal, so reordering them changes the query type
     * codes it uses.
     */
    public enum RequestType {
        START,
        DESTINATION,
        VIA,
        WELLALIN,
        UNKNOWN
    }
}
