/*
 * Contract a map implementation fulfils for the app. It covers camera and viewport control,
 * padding, the my-location display, and conversion between screen pixels and geo points. It also
 * adds and removes layers, markers and hint-layer data. Markers can be added from marker items or
 * from hints, and removed by pin or by location.
 */
package app.map.view;

import android.graphics.Bitmap;
import android.graphics.Point;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.core.data.MapPin;
import app.map.HintItem;
import app.map.MapLayer2;
import app.map.MapOverlay;
import app.map.MarkerItem;
import app.map.callback.MapCallback;
import app.map.hint.AbstractHintLayer;
import app.map.marker.MapMarker;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

import java.util.List;

public interface MapView2 {
    void setIndoorEnabled(boolean indoorEnabled);

    boolean isInfoWindowEnabled();

    void setInfoWindowEnabled(boolean enabled);

    void setMapCallback(MapCallback callback);

    void setPadding(int left, int top, int right, int bottom);

    void setBearingUpdateMode(BearingUpdateMode mode);

    void resetViewport();

    void setMapMode(MapOverlay mode);

    void clear();

    @Nullable
    GeoPoint getCenter();

    /**
     * May return null; callers pass in a Point for the result to be written into.
     */
    @Nullable
    Point toPixels(GeoPoint point, Point reuse);

    GeoPoint fromPixels(float x, float y);

    int getStatusCode();

    void setMyLocationEnabled(boolean locationEnabled);

    void setAlternateMyLocationIcon(@Nullable Bitmap bitmap, @ColorInt int color);

    float getZoomLevel();

    Fragment getMapFragment();

    boolean isTiltEnabled();

    boolean isRotationEnabled();

    void addLayer(@NonNull MapLayer2 layer);

    void updateLayer(@NonNull MapLayer2 layer);

    void removeLayer(@NonNull MapLayer2 layer);

    /**
     * One overload takes a marker item, the other a hint; each returns the created marker.
     */
    MapMarker addMarker(@NonNull MarkerItem markerItem);

    void removeMarker(@NonNull MapPin pin);

    MapMarker addMarker(@NonNull HintItem hint);

    void removeMarker(@NonNull Location location);

    void bringToFront();

    void zoom(MapHighlightParams params);

    boolean isMapLoaded();

    /**
     * Hint layers are tracked apart from plain layers, and hasMapData checks whether one has
     * already been added.
     */
    void addMapData(@NonNull AbstractHintLayer data);

    boolean hasMapData(@NonNull AbstractHintLayer data);

    void removeMapData(@NonNull AbstractHintLayer data);

    int getNumMapLines();

    /**
     * Never null, but may be empty.
     */
    @NonNull
    List<Location> getAddedLocations();
}
