/*
 * Location cache that keys each Location by its history key and persists it through
 * LocationStorage. It extends the raw AbstractCache type, so values arrive as Object and are cast.
 */
package c.a.r.cache;

import androidx.annotation.NonNull;

import de.talnolor.data.Location;

public class LocationHistory extends AbstractCache {
    public LocationHistory() {
        super(new LocationStorage());
    }

    @NonNull
    @Override
    public String keyOf(@NonNull Object value) {
        return ((Location) value).getHistoryKey();
    }
}
