package app.stationtable.items;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

/**
 * The header of one station's part of a board that covers several stations: the station's name
 * and, once the current position is known, its distance and direction from there.
 */
public class MultiStationItem implements StationTableItem2 {

    @NonNull
    public final LocationWrapper locationWrapper;
    /** The current position, null while unknown. */
    @NonNull
    public final LiveData<GeoPoint> currentLocation;
    /** Whether the distance can be shown, that is whether the current position is known. */
    @NonNull
    public final LiveData<Boolean> distance;

    public MultiStationItem(@NonNull Location station, @NonNull LiveData<GeoPoint> currentLocation) {
        this.locationWrapper = new LocationWrapper(station);
        this.currentLocation = currentLocation;
        this.distance = Transformations.map(currentLocation, point -> point != null && locationWrapper.location != null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.haf_view_stationtable_multi_group_header;
    }

    /**
     * A station with the point its distance is measured to.
     */
    public static class LocationWrapper {
        @NonNull
        public final Location station;
        @Nullable
        public final GeoPoint location;

        public LocationWrapper(@NonNull Location station) {
            this.station = station;
            this.location = station.getPoint();
        }

        public String getName() {
            return station.getName();
        }
    }
}
