package app.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.connection.display.BitmapUtils;
import app.connection.display.LocationIconFactory;
import app.map.HintItem;
import app.map.MarkerType;
import app.map.marker.MapMarker;
import app.map.view.MapView2;

import de.talnolor.common.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

/**
 * Keeps at most one start marker and one highlighted marker for the watched location on the map.
 */
public class MapMarkerManager {
    /**
     * Android Context
     */
    public Context context;
    /**
     * MapView
     */
    public MapView2 mapMarkers;
    /**
     * maximum dimension for marker images
     */
    public final int markerDiameter;
    /**
     * currently watched Location
     */
    public Location currentLocation;
    /**
     * Marker for watched Location
     */
    public MapMarker routeMarker;
    /**
     * Location of the start marker, may be {@code null}
     */
    public Location startLocation;
    /**
     * MapMarker which is used to display the start point
     */
    public MapMarker startMarker;

    public MapMarker pointMarker;

    public MapMarkerManager(@NonNull Context context, @NonNull MapView2 mapView) {
        this.context = context;
        this.mapMarkers = mapView;
        // Pixel size for current-location icons, read once at construction.
        markerDiameter = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_default_diameter);
    }

    public boolean hasCurrentLocation() {
        return currentLocation != null;
    }

    /**
     * set the start point
     *
     * @param startPoint the point to display, or `null` to remove the start marker
     */
    public void updateStartMarker(@Nullable GeoPoint startPoint) {
        if (startPoint != null) {
            // The first non-null point creates the marker; later points only move it.
            // startLocation keeps the first point's coordinates.
            if (startMarker == null) {
                int diameter = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_start_marker_diameter);
                // Longitude comes before latitude, both as E6 integers (degrees × 1,000,000, e.g.
                // 13.4 becomes 13400000).
                startLocation = new Location("CURRENT_FOOTWALK_SECTION_DUMMY_LOCATION",
                        startPoint.getLongitudeE6(), startPoint.getLatitudeE6());
                startLocation.setType(99);
                HintItem markerParams = new HintItem(startLocation,
                        BitmapUtils.getIconBitmap(context, de.talnolor.android.R.drawable.haf_prod_marker, diameter),
                        MarkerType.NORMAL);
                startMarker = mapMarkers.addMarker(markerParams);
            } else {
                startMarker.setPosition(startPoint);
            }
        } else if (startMarker != null) {
            // remove marker
            mapMarkers.removeMarker(startLocation);
            startLocation = null;
            startMarker = null;
        }
    }

    /**
     * Sets the current location
     *
     * @param currentLocation the custom location to display, or `null` for no custom location
     */
    public MapMarker setCurrentLocation(@Nullable Location currentLocation) {
        // Any previous marker is un-highlighted and removed before a new one is added. Passing
        // null therefore just clears it, and pointMarker is reset along with it.
        if (routeMarker != null) {
            routeMarker.setHighlighted(false, context);
            mapMarkers.removeMarker(this.currentLocation);
            routeMarker = null;
            this.currentLocation = null;
            pointMarker = null;
        }

        // A location flagged as a former current position gets no marker. In that case
        // currentLocation stays null and null is returned.
        if (currentLocation != null && !currentLocation.getWasCurrentPosition()) {
            LocationIconFactory factory = new LocationIconFactory(context, currentLocation);
            Bitmap bitmap = BitmapUtils.createIconBitmap(context, factory.getIcon(), markerDiameter);
            HintItem markerParams = new HintItem(currentLocation, bitmap,
                    MarkerType.NORMAL);
            routeMarker = mapMarkers.addMarker(markerParams);
            routeMarker.setHighlighted(true, context);
            this.currentLocation = currentLocation;
        }
        return routeMarker;
    }
}
