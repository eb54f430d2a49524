/*
 * Keeps the map state callers set and read, and converts between geographic points and view
 * pixels. Camera moves, clear, adding or removing hint layers and removing a location marker each
 * call drawMarkers, which rebuilds the fragment's FrameLayout from getAddedLocations and places
 * each label with toPixels. toPixels, fromPixels and fitZoom all read the view size through
 * getWidth and getHeight. Before the fragment has a view, they give null, offsets from the centre,
 * and zoom 15. Within this class moveCamera is the only method that changes centre and zoom: it
 * clamps the zoom, redraws, then reports the move to the MapCallback. The fragment and the
 * component are linked from construction, and the fragment draws once its view exists.
 */
package de.talnolor.haconmap.component;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.core.data.MapPin;
import app.map.HintItem;
import app.map.HintOverlay;
import app.map.MapLayer2;
import app.map.MapOverlay;
import app.map.MarkerItem;
import app.map.Polyline;
import app.map.callback.MapCallback;
import app.map.hint.AbstractHintLayer;
import app.map.marker.MapMarker;
import app.map.view.BearingUpdateMode;
import app.map.view.MapHighlightParams;
import app.map.view.MapView2;
import app.mapitem.MapMoveEvent;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for the app's own map renderer. It keeps everything the app sets and reads —
 * camera, padding, base map, tile layers, markers and hint layers — and converts between points
 * and pixels with the Web Mercator projection, but draws nothing: its map fragment shows a plain
 * background.
 */
public class HaconMapComponent implements MapView2 {

    /**
     * Size of a map tile in pixels; zoom level z shows the world 256 * 2^z pixels wide.
     */
    public static final int TILE_SIZE = 256;
    /**
     * moveCamera clamps every zoom it is given into MIN_ZOOM..MAX_ZOOM, and fitZoom caps its own
     * result at MAX_ZOOM.
     */
    public static final float MIN_ZOOM = 2f;
    public static final float MAX_ZOOM = 20f;

    /**
     * The map's fragment: a plain background that the map would be drawn on.
     */
    public static class MapFragment extends Fragment {
        /**
         * Set by the enclosing component's initializer; a fragment not made by a HaconMapComponent
         * keeps null and draws nothing.
         */
        @Nullable
        public HaconMapComponent component;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The view must be a FrameLayout: drawMarkers returns for any other view and places
            // each label by translation from this layout's top-left corner.
            FrameLayout view = new FrameLayout(inflater.getContext());
            view.setBackgroundColor(Color.rgb(0xEE, 0xEA, 0xDF));
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            // Markers added before the view existed were not drawn, since drawMarkers returns
            // without a view; this first pass shows them.
            if (component != null) {
                component.drawMarkers();
            }
        }
    }

    public final MapFragment fragment = new MapFragment();
    {
        // This initializer runs after the field initializer above it, so fragment already exists
        // when it is linked back to this component.
        fragment.component = this;
    }

    /**
     * Told when a marker is tapped, with its location.
     */
    @Nullable
    public java.util.function.Consumer<Location> markerClickListener;

    public boolean indoorEnabled;
    public boolean infoWindowEnabled = true;
    /**
     * Told of each camera move by moveCamera; while null, moves go unreported.
     */
    @Nullable
    public MapCallback mapCallback;
    /**
     * Padding is read only by fitZoom, which shrinks the usable area by it; toPixels and
     * fromPixels still measure from the middle of the full view.
     */
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public BearingUpdateMode bearingUpdateMode = BearingUpdateMode.NONE;
    public MapOverlay mapMode = MapOverlay.NORMAL;
    public boolean myLocationEnabled;
    @Nullable
    public Bitmap myLocationIcon;
    @ColorInt
    public int myLocationColor;

    /**
     * The initial camera shows Germany.
     */
    public GeoPoint center = new GeoPoint(51.16, 10.45);
    /**
     * Kept between MIN_ZOOM and MAX_ZOOM by moveCamera.
     */
    public float zoomLevel = 6f;

    /**
     * Tile layers in insertion order, without repeats by equals.
     */
    public final List<MapLayer2> layers = new ArrayList<>();
    /**
     * Adding for a pin already present replaces its marker but keeps that key's first position in
     * iteration order.
     */
    public final Map<MapPin, MapMarker> pinMarkers = new LinkedHashMap<>();
    /**
     * Its keys come first in getAddedLocations, in insertion order; a second marker for the same
     * location replaces the first.
     */
    public final Map<Location, MapMarker> locationMarkers = new LinkedHashMap<>();
    /**
     * Each hint layer is held once; their hints add locations to getAddedLocations and their
     * Polyline items are what getNumMapLines counts.
     */
    public final List<AbstractHintLayer> mapData = new ArrayList<>();

    @Override
    public void setIndoorEnabled(boolean indoorEnabled) {
        this.indoorEnabled = indoorEnabled;
    }

    @Override
    public boolean isInfoWindowEnabled() {
        return infoWindowEnabled;
    }

    @Override
    public void setInfoWindowEnabled(boolean enabled) {
        this.infoWindowEnabled = enabled;
    }

    @Override
    public void setMapCallback(MapCallback callback) {
        this.mapCallback = callback;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    @Override
    public void setBearingUpdateMode(BearingUpdateMode mode) {
        this.bearingUpdateMode = mode;
    }

    /**
     * Back to the initial camera.
     */
    @Override
    public void resetViewport() {
        // Goes through moveCamera, so markers are redrawn and the callback hears of the reset as
        // of any other move.
        moveCamera(new GeoPoint(51.16, 10.45), 6f);
    }

    @Override
    public void setMapMode(MapOverlay mode) {
        this.mapMode = mode;
    }

    /**
     * Removes all markers, layers and hint layers.
     */
    @Override
    public void clear() {
        layers.clear();
        pinMarkers.clear();
        locationMarkers.clear();
        mapData.clear();
        // Redrawn after emptying so the labels of the removed locations leave the view.
        drawMarkers();
    }

    @Nullable
    @Override
    public GeoPoint getCenter() {
        return center;
    }

    /**
     * Null while the map has no size yet.
     */
    @Nullable
    @Override
    public Point toPixels(GeoPoint point, Point reuse) {
        // Without a view both sizes are 0; drawMarkers then leaves the label unpositioned.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        // Example: at zoom 2 the world is 256 * 4 = 1024 px wide, so a point 90 degrees east of
        // the centre is 0.25 * 1024 = 256 px right of the view's middle.
        double scale = worldSize();
        double x = (mercatorX(point.getLongitude()) - mercatorX(center.getLongitude())) * scale + getWidth() / 2.0;
        double y = (mercatorY(point.getLatitude()) - mercatorY(center.getLatitude())) * scale + getHeight() / 2.0;
        // A given reuse Point is overwritten and returned, sparing an allocation.
        Point result = reuse != null ? reuse : new Point();
        result.set((int) Math.round(x), (int) Math.round(y));
        return result;
    }

    @Override
    public GeoPoint fromPixels(float x, float y) {
        double scale = worldSize();
        // Pixel offsets from the view's middle become Mercator offsets from the centre; with no
        // view the size counts as 0, so x and y act as offsets from the centre itself.
        double mx = mercatorX(center.getLongitude()) + (x - Math.max(getWidth(), 0) / 2.0) / scale;
        double my = mercatorY(center.getLatitude()) + (y - Math.max(getHeight(), 0) / 2.0) / scale;
        double lon = mx * 360.0 - 180.0;
        // Inverse of mercatorY: y 0.5 gives latitude 0, and smaller y gives latitudes further
        // north.
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new GeoPoint(lat, lon);
    }

    /**
     * 0: the map is available.
     */
    @Override
    public int getStatusCode() {
        return 0;
    }

    @Override
    public void setMyLocationEnabled(boolean locationEnabled) {
        this.myLocationEnabled = locationEnabled;
    }

    @Override
    public void setAlternateMyLocationIcon(@Nullable Bitmap bitmap, @ColorInt int color) {
        this.myLocationIcon = bitmap;
        this.myLocationColor = color;
    }

    @Override
    public float getZoomLevel() {
        return zoomLevel;
    }

    @Override
    public Fragment getMapFragment() {
        return fragment;
    }

    @Override
    public boolean isTiltEnabled() {
        // toPixels and fromPixels assume north up with no tilt, which these answers match.
        return false;
    }

    @Override
    public boolean isRotationEnabled() {
        return false;
    }

    @Override
    public void addLayer(@NonNull MapLayer2 layer) {
        // contains compares by equals, so adding an equal layer twice keeps one entry.
        if (!layers.contains(layer)) {
            layers.add(layer);
        }
    }

    @Override
    public void updateLayer(@NonNull MapLayer2 layer) {
        // A layer already present keeps its position; only an absent one is appended.
        addLayer(layer);
    }

    @Override
    public void removeLayer(@NonNull MapLayer2 layer) {
        layers.remove(layer);
    }

    @Override
    public MapMarker addMarker(@NonNull MarkerItem markerItem) {
        // An item without location gets a marker with a null point.
        MapMarker marker = new MapMarker(markerItem.location != null ? markerItem.location.getPoint() : null);
        // Stored under the item itself as the pin, so removeMarker with the same item drops it.
        pinMarkers.put(markerItem, marker);
        return marker;
    }

    @Override
    public void removeMarker(@NonNull MapPin pin) {
        pinMarkers.remove(pin);
    }

    @Override
    public MapMarker addMarker(@NonNull HintItem hint) {
        MapMarker marker = new MapMarker(hint.location != null ? hint.location.getPoint() : null);
        // The marker copies the hint's highlight flag.
        marker.highlighted = hint.highlighted;
        locationMarkers.put(hint.location, marker);
        return marker;
    }

    @Override
    public void removeMarker(@NonNull Location location) {
        locationMarkers.remove(location);
        // Redrawn so the removed location's label disappears at once.
        drawMarkers();
    }

    @Override
    public void bringToFront() {
        // Before the fragment has a view this does nothing.
        View view = fragment.getView();
        if (view != null) {
            view.bringToFront();
        }
    }

    /**
     * One point (or a centred request) is centred at the current zoom, at least 15; several points
     * are fitted into the view inside the padding.
     */
    @Override
    public void zoom(MapHighlightParams params) {
        // Null parameters or no points leave the camera as it is and skip the callback.
        if (params == null || params.points == null || params.points.length == 0) {
            return;
        }
        GeoPoint[] points = params.points;
        if (points.length == 1) {
            moveCamera(points[0], Math.max(zoomLevel, 15f));
        } else {
            // The bounds start inverted so the first non-null point sets all four; null points are
            // skipped.
            double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
            for (GeoPoint point : points) {
                if (point == null) {
                    continue;
                }
                minLat = Math.min(minLat, point.getLatitude());
                maxLat = Math.max(maxLat, point.getLatitude());
                minLon = Math.min(minLon, point.getLongitude());
                maxLon = Math.max(maxLon, point.getLongitude());
            }
            // Bounds still inverted means every point was null; the camera stays and the callback
            // does not run.
            if (minLat > maxLat) {
                return;
            }
            GeoPoint middle = new GeoPoint((minLat + maxLat) / 2, (minLon + maxLon) / 2);
            // A centred request keeps the current zoom; otherwise the box is fitted inside the
            // view padding plus params.padding on each side.
            float zoom = params.centered ? zoomLevel : fitZoom(minLat, maxLat, minLon, maxLon, params.padding);
            moveCamera(middle, zoom);
        }
        // Runs after the camera has moved and the markers were redrawn.
        if (params.callback != null) {
            params.callback.run();
        }
    }

    /**
     * Draws each marker as a plain dot labelled with its location's name, at its place in the
     * view; tapping one tells the marker listener.
     */
    public void drawMarkers() {
        View view = fragment.getView();
        if (!(view instanceof FrameLayout)) {
            // With no FrameLayout to draw into this returns; onViewCreated draws later.
            return;
        }
        FrameLayout frame = (FrameLayout) view;
        // Each call rebuilds the labels from scratch, so repeated calls never stack duplicates.
        frame.removeAllViews();
        for (final Location location : getAddedLocations()) {
            // Locations without a name get no label.
            if (location.getName() == null || location.getName().isEmpty()) {
                continue;
            }
            android.widget.TextView marker = new android.widget.TextView(frame.getContext());
            marker.setText("\u25CF " + location.getName());
            marker.setContentDescription(location.getName());
            Point point = location.getPoint() != null ? toPixels(location.getPoint(), null) : null;
            // Without a point or a sized view the label stays at the top-left corner; otherwise
            // the label's top-left corner, not its middle, sits on the point.
            if (point != null) {
                marker.setTranslationX(point.x);
                marker.setTranslationY(point.y);
            }
            marker.setOnClickListener(v -> {
                // The listener is read at tap time, so one set after drawing is still told.
                if (markerClickListener != null) {
                    markerClickListener.accept(location);
                }
            });
            frame.addView(marker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean isMapLoaded() {
        return true;
    }

    @Override
    public void addMapData(@NonNull AbstractHintLayer data) {
        if (!mapData.contains(data)) {
            mapData.add(data);
        }
        // Redraws even when the layer was already present.
        drawMarkers();
    }

    @Override
    public boolean hasMapData(@NonNull AbstractHintLayer data) {
        return mapData.contains(data);
    }

    @Override
    public void removeMapData(@NonNull AbstractHintLayer data) {
        mapData.remove(data);
        drawMarkers();
    }

    /**
     * The number of lines of all hint layers on the map.
     */
    @Override
    public int getNumMapLines() {
        int count = 0;
        for (AbstractHintLayer layer : mapData) {
            // Layers without items count as none; among items, only Polyline instances are
            // counted.
            if (layer.items == null) {
                continue;
            }
            for (HintOverlay item : layer.items) {
                if (item instanceof Polyline) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The locations of the single markers and of the hint layers' markers.
     */
    @NonNull
    @Override
    public List<Location> getAddedLocations() {
        // A copy of the keys, so changing the returned list leaves the markers alone.
        List<Location> locations = new ArrayList<>(locationMarkers.keySet());
        for (AbstractHintLayer layer : mapData) {
            if (layer.hints == null) {
                continue;
            }
            for (HintItem hint : layer.hints) {
                // contains compares by equals, so a location in several layers, or also held as a
                // single marker, is listed once.
                if (hint.location != null && !locations.contains(hint.location)) {
                    locations.add(hint.location);
                }
            }
        }
        return locations;
    }

    public void moveCamera(GeoPoint center, float zoom) {
        this.center = center;
        // Example: zoom 25 becomes 20 and zoom 1 becomes 2.
        this.zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        // Redrawn because every label's pixel position depends on centre and zoom.
        drawMarkers();
        if (mapCallback != null) {
            // The event carries the clamped zoom, not the requested one.
            mapCallback.onMapMoved(new MapMoveEvent(this.center, this.zoomLevel));
        }
    }

    /**
     * The view's width; before it is laid out, the screen's.
     */
    public int getWidth() {
        View view = fragment.getView();
        if (view == null) {
            return 0;
        }
        // The view can exist before layout has given it a width; the display width is used then.
        return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight() {
        View view = fragment.getView();
        if (view == null) {
            return 0;
        }
        // Same fallback as getWidth, with the display height.
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    public double worldSize() {
        // Example: zoom 6 gives 256 * 64 = 16384 px; fractional zooms scale between whole levels.
        return TILE_SIZE * Math.pow(2, zoomLevel);
    }

    public static double mercatorX(double longitude) {
        // Maps longitude -180 to 0 and 180 to 1, linearly.
        return (longitude + 180.0) / 360.0;
    }

    public static double mercatorY(double latitude) {
        // Latitude is clamped to plus or minus 85 degrees, since at a pole (1 - sin) or (1 + sin)
        // reaches 0 and the log is infinite.
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude))));
        // Example: latitude 0 gives 0.5; northern latitudes give smaller values, so y grows
        // downwards like screen pixels.
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /**
     * The largest zoom at which the box fits into the view minus padding; 15 while the view has
     * no size.
     */
    public float fitZoom(double minLat, double maxLat, double minLon, double maxLon, int padding) {
        // The usable area loses the view padding on its sides and params padding twice along each
        // axis.
        int width = getWidth() - paddingLeft - paddingRight - 2 * padding;
        int height = getHeight() - paddingTop - paddingBottom - 2 * padding;
        if (width <= 0 || height <= 0) {
            return 15f;
        }
        // The floor of 1e-9 avoids dividing by zero when all points share a longitude or latitude;
        // the huge zoom that results is capped at MAX_ZOOM.
        double dx = Math.max(mercatorX(maxLon) - mercatorX(minLon), 1e-9);
        double dy = Math.max(mercatorY(minLat) - mercatorY(maxLat), 1e-9);
        // Solves width = dx * 256 * 2^zoom for zoom. Example: 1024 px across 90 degrees of
        // longitude (dx 0.25) gives log2(1024 / 64) = 4.
        double zoomX = Math.log(width / (dx * TILE_SIZE)) / Math.log(2);
        double zoomY = Math.log(height / (dy * TILE_SIZE)) / Math.log(2);
        // The smaller zoom fits both axes; there is no lower bound here, as moveCamera applies
        // MIN_ZOOM.
        return (float) Math.min(MAX_ZOOM, Math.min(zoomX, zoomY));
    }
}
