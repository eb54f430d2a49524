/*
 * Builds the markers, loadable items and polylines for a connection made of several sections.
 * buildMarkers walks each section and places markers at the starts of styled route segments, or at
 * the departure stop when the section's first segment gave none. It adds stopovers for journeys
 * and availability locations for typed sections, and ends with a destination marker. The heights
 * of the start and destination bitmaps are stored for getMarkerRadius, so buildMarkers has to run
 * first. Polylines use track geometry or straight lines per section, plus the availability routes
 * of typed sections.
 */
package app.map.hint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Connection;
import app.data.model.Icon2;
import app.data.model.Journey;
import app.data.model.JourneySection;
import app.data.model.LineStyle;
import app.data.model.Routable;
import app.data.model.Stop2;
import app.data.model.Track;
import app.data.model.TypedSection;
import app.data.json.JsonConnection;
import app.core.data.planned.PlannedRoute;
import app.hci.task.AppUtils;
import app.connection.display.BitmapUtils;
import app.connection.display.LocationIconFactory;
import app.connection.display.ProductIcon;

import app.map.HintCallback;
import app.map.HintItem;
import app.map.MarkerType;
import app.map.Polyline;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.mapcore.R;

import java.util.Vector;

public class RouteOverlay extends MapOverlay {

    /**
     * Pixel height of the start bitmap, set by createMarkerBitmap for index 0; null until then.
     */
    public @Nullable Integer startHeight;
    /**
     * Pixel height of the destination bitmap, set in buildMarkers when one is drawn.
     */
    public @Nullable Integer endHeight;

    public Connection route;

    public RouteOverlay(Context context, Connection route, HintCallback callback) {
        super(context, callback);
        this.route = route;
    }

    @Nullable
    public final Bitmap createMarkerBitmap(int drawableRes, int index) {
        // A zero resource id means there is no icon, so the marker gets no bitmap.
        if (drawableRes == 0) {
            return null;
        }

        if (index == 0) {
            //We want the start marker in its original size, so we use loadBitmap()
            final Bitmap bitmap = loadBitmap(drawableRes);
            startHeight = bitmap.getHeight();
            return bitmap;

        }

        // Every marker after the first is redrawn at the fixed change-marker diameter.
        final int diameter = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_change_diameter);
        return BitmapUtils.createBitmap(context, drawableRes, diameter);
    }

    /**
     * Returns the radius of the marker for a given section.
     */
    @Nullable
    public Integer getMarkerRadius(@Nullable JourneySection section) {
        // The radius is half the recorded bitmap height. The first section uses the start height,
        // the last uses the end height, and a route with one section, which is both, uses the
        // larger of the two. Sections in between get null. E.g. one section with start 48 and end
        // 32 gives max 48, so the radius is 24.
        Integer startHeight = null;
        // Compared by reference, so only the same section object matches.
        if (section == route.getSection(0)) {
            startHeight = this.startHeight;
        }
        Integer endHeight = null;
        Integer height;
        if (section == route.getSection(route.getTransferCount() - 1)) {
            endHeight = this.endHeight;
            height = endHeight;
        } else {
            height = startHeight;
        }
        if (startHeight != null && endHeight != null) {
            height = Math.max(startHeight, endHeight);
        }
        if (height != null) {
            return height / 2;
        }
        return null;
    }

    @Override
    public void buildMarkers() {
        super.buildMarkers();

        int diameter = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_change_diameter);
        // Built locally and assigned at the end, so the field is replaced as a whole.
        Vector<HintItem> hints = new Vector<>();

        for (int i = 0; i < route.getTransferCount(); i++) {
            JourneySection section = route.getSection(i);
            // Records whether this section's segment 0 produced a marker; if not, the departure
            // stop gets one instead.
            boolean hasRealGraphMarker = false;

            if (showsMarkers() && section.getRoute() != null) {
                Vector<Track> segments = section.getRoute().copySegments();
                for (int j = 0; j < segments.size(); j++) {
                    Track segment = segments.get(j);
                    Location stop = segment.getLocation(0);
                    LineStyle zone = segment.zone;

                    if (stop != null && zone != null && zone.getIcon() != null) {
                        Icon2 icon = zone.getIcon();
                        // Section 0 segment 0 gives index 0, so only that marker is START and
                        // keeps its full-size bitmap, while section 1 segment 0 gives 1 and is
                        // drawn at the change diameter.
                        int index = i + j;

                        Bitmap bitmap = createMarkerBitmap(new ProductIcon(context, icon).getMapDrawableRes(), index);
                        MarkerType markerType = index == 0 ? MarkerType.START : MarkerType.NORMAL;
                        HintItem hint = new HintItem(stop, bitmap, markerType);
                        hint.setColor(zone.getIcon().getBackgroundColor());
                        hint.highlighted = true;
                        hints.add(hint);

                        if (j == 0) {
                            hasRealGraphMarker = true;
                        }
                    }
                }
            }

            // Fallback marker at the departure stop, typed by the section index, added only when
            // segment 0 gave no styled marker.
            if (showsMarkers() && !hasRealGraphMarker) {
                Location location = section.getDepartureStop().getLocation();

                Bitmap bitmap = createMarkerBitmap(new ProductIcon(context, section).getMapDrawableRes(), i);
                MarkerType markerType = i == 0 ? MarkerType.START : MarkerType.NORMAL;
                HintItem hint = new HintItem(location, bitmap, markerType);
                hint.highlighted = true;
                hints.add(hint);
            }

            if (section instanceof Journey) {
                Journey journey = (Journey) section;
                // Skips the first and last stop, which the section and destination markers already
                // cover; a journey with two or fewer stops adds none here.
                for (int j = 1; j < journey.getStopCount() - 1; j++) {
                    Stop2 stop = journey.getStop(j);

                    // When the config hides stops without times, a stop needs an arrival or
                    // departure time above zero to get a marker.
                    if (!MainConfig.instance2.isHideStopsWithNoTimes() || stop.getArrivalTime() > 0 || stop.getDepartureTime() > 0) {
                        Bitmap bitmap = loadStopoverBitmap(getStopoverIcon(section));
                        hints.add(new HintItem(stop.getLocation(), bitmap, MarkerType.STOPOVER));
                    }
                }
            }
            else if (section instanceof TypedSection) {
                if (((TypedSection) section).getAvailability() != null) {
                    // Each availability location gets its own icon, drawn at the change diameter
                    // and typed TRAFFIC.
                    for (Location location : ((TypedSection) section).getAvailability().locations) {
                        int drawableRes = new LocationIconFactory(context, location).getIconResId();
                        Bitmap bitmap = BitmapUtils.createLocationBitmap(context, drawableRes, diameter);
                        HintItem hint = new HintItem(location, bitmap, MarkerType.TRAFFIC);
                        hint.highlighted = true;
                        hints.add(hint);
                    }
                }
            }
        }

        if (showsDestinationMarker()) {
            Bitmap endMarkerBitmap;
            int endColor;
            int endDiameter;
            // The settings flag gives the destination the start marker's color and diameter;
            // otherwise it gets the target color and diameter.
            if (MainConfig.instance.settings.getBoolean("MAP_ROUTE_SHOW_LOCATION_MARKER_ON_TOP", false)) {
                endColor = AppUtils.resolveAttr(context, R.attr.mapProdMarkerB);
                endDiameter = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_start_marker_diameter);
            } else {
                endColor = AppUtils.resolveAttr(context, R.attr.mapLocationMarkerTarget);
                endDiameter = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_target_diameter);
            }
            // A resolved color of 0 leaves the destination without a bitmap, and endHeight then
            // keeps whatever value it had before.
            if (endColor != 0) {
                endMarkerBitmap = BitmapUtils.createBitmap(context, endColor, endDiameter);
            } else {
                endMarkerBitmap = null;
            }
            if (endMarkerBitmap != null) {
                endHeight = endMarkerBitmap.getHeight();
            }

            // The destination is the arrival stop of the last section.
            Location location = route.getSection(route.getTransferCount() - 1).getArrivalStop().getLocation();
            HintItem hint = new HintItem(location, endMarkerBitmap, MarkerType.DESTINATION);
            hint.highlighted = true;
            hints.add(hint);
        }

        this.hints = hints;
    }

    @Override
    @NonNull
    public Vector<Routable> getItems() {
        Vector<Routable> items = new Vector<>();

        for (int i = 0; i < route.getTransferCount(); i++) {
            Routable section = route.getSection(i);

            // A section is handed out for loading while it is not yet selectable, and only when
            // real-graph is on or it is a typed section, which loads either way.
            if (!section.isSelectable() && (MainConfig.instance2.isRealgraphEnabled() || section instanceof TypedSection)) {
                items.add(section);
            }
        }

        return items;
    }

    @Override
    @NonNull
    public Vector<Polyline> getPolylines() {
        Vector<Polyline> polylines = new Vector<>();

        for (int i = 0; i < route.getTransferCount(); i++) {
            JourneySection section = route.getSection(i);

            if (isTrackSection(section)) {
                addTrackPolyline(section, polylines);
            } else {
                addStraightPolyline(section, polylines);
            }

            // Typed sections also draw their availability route, one polyline per segment, on top
            // of their own line.
            if (section instanceof TypedSection) {
                TypedSection typedSection = (TypedSection) section;

                if (typedSection.getAvailability() != null) {
                    if (typedSection.getAvailability().route != null) {
                        for (Track segment : typedSection.getAvailability().route.copySegments()) {
                            LineStyle zone = segment.zone;
                            // The segment color falls back to red when there is no style or its
                            // color is 0; the width is set only when a style exists.
                            Polyline line = new Polyline(
                                    segment.points,
                                    zone != null && zone.getColor() != 0 ? zone.getColor() : Color.RED,
                                    0
                            );

                            if (zone != null) {
                                line.width = zone.getWidth();
                            }

                            polylines.add(line);
                        }
                    }
                }
            }
        }

        return polylines;
    }

    @Override
    public void updateViewport() {
        // Planned and JSON-backed routes keep the current viewport; other routes let the base
        // class adjust it.
        if (!(route instanceof PlannedRoute) && !(route instanceof JsonConnection)) {
            super.updateViewport();
        }
    }

    /**
     * Returning false skips the destination marker and leaves endHeight unset, which also leaves
     * the last section without a radius.
     */
    public boolean showsDestinationMarker() {
        return true;
    }

    /**
     * Returning false drops the segment and departure markers, but stopover, availability and
     * destination markers are still added.
     */
    @Override
    public boolean showsMarkers() {
        return true;
    }

}
