/*
 * Contract for a source that returns the locations matching a location request.
 */
package app.map.hint;

import android.content.Context;

import app.location.search.LocationRequest2;

import de.talnolor.data.Location;

import java.util.List;

public interface LocationSource {
    List<Location> fetchLocations(Context context, LocationRequest2 request);
}
