/*
 * Keeps a map of Location objects by their createKey value. Incoming locations are merged into the
 * stored entry with the same key.
 */
package app.connection.display;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.util.LocationResolver;

import de.talnolor.data.Location;

import java.util.Map;

public class LocationMerger implements LocationResolver {

    @Override
    public void putLocation(@NonNull Object obj, @NonNull Map map) {
        Location location = (Location) obj;
        String createKey = location.createKey();
        if (createKey != null) {
            map.put(createKey, location);
        }
    }

    @Nullable
    @Override
    public Object mergeLocation(@NonNull Object obj, Map map, boolean z) {
        return mergeLocation((Location) obj, map, z);
    }

    @Nullable
    public Location mergeLocation(@NonNull Location location, Map<String, Location> map, boolean z) {
        String createKey = location.createKey();
        Location location2 = map.get(createKey);
        if (location2 != null) {
            if (z) {
                location2.setName(location.getName());
            }
            location2.setAlias(location.getAlias());
        }
        return map.containsKey(createKey) ? location2 : location;
    }
}
