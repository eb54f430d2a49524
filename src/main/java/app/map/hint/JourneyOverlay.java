/*
 * Builds the markers, loadable items and polylines for a single trip's journey. loadJourney must
 * run before buildMarkers and getItems, because both read the journey field it sets. Markers come
 * first from route segments that carry a line style icon, then from the journey's stops. Polylines
 * follow the real route geometry when it is loaded and the feature is on, and otherwise run
 * straight through the stop locations.
 */
package app.map.hint;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.data.model.Journey2;
import app.data.model.LineStyle;
import app.data.model.Routable;
import app.data.model.Stop2;
import app.data.model.Track;
import app.data.model.Trip;
import app.hci.task.AppUtils;
import app.connection.display.BitmapUtils;
import app.connection.display.ProductIcon;
import app.connection.display.RouteStyler;

import app.map.HintCallback;
import app.map.HintItem;
import app.map.MarkerType;
import app.map.Polyline;

import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.mapcore.R;

import java.util.ArrayList;
import java.util.Vector;

public class JourneyOverlay extends MapOverlay {

    public Trip trip;
    public Journey2 journey;
    public boolean hideStopovers;

    public JourneyOverlay(Context context, Trip trip, HintCallback callback, boolean hideStopovers) {
        super(context, callback);
        this.trip = trip;
        this.hideStopovers = hideStopovers;
    }

    @Override
    public void loadJourney() {
        super.loadJourney();
        // The journey field stays null until this runs.
        journey = trip.getRouteRef();
    }

    @Override
    public void buildMarkers() {
        super.buildMarkers();

        this.hints = new Vector<>();

        // Set when segment 0 produced a start marker, so the stop loop begins at index 1 and the
        // first stop is not marked twice.
        boolean stopMarkers = false;

        if (journey.getRoute() != null) {
            Vector<Track> segments = journey.getRoute().copySegments();

            for (int i = 0; i < segments.size(); i++) {
                Track segment = segments.get(i);
                // Each segment's marker sits at its first location.
                Location stop = segment.getLocation(0);
                LineStyle zone = segment.zone;

                if (zone != null && zone.getIcon() != null && stop != null) {
                    Bitmap bitmap = loadBitmap(new ProductIcon(context, zone.getIcon()).getMapDrawableRes());
                    // Only the first segment gets the START type; the starts of later segments are
                    // NORMAL.
                    MarkerType markerType = i == 0 ? MarkerType.START : MarkerType.NORMAL;
                    HintItem hint = new HintItem(stop, bitmap, markerType);
                    hint.setColor(zone.getIcon().getBackgroundColor());
                    this.hints.add(hint);

                    if (i == 0) {
                        stopMarkers = true;
                    }
                }
            }
        }

        // Stop 0 gets the trip's product icon as START, the last stop a round DESTINATION bitmap
        // in the target color, and every other stop a stopover bitmap in the product color. E.g.
        // with 4 stops and a start segment marker, i runs 1 to 3: stops 1 and 2 are stopovers and
        // stop 3 is the destination.
        for (int i = stopMarkers ? 1 : 0; i < journey.getStopCount(); i++) {
            Bitmap bitmap = loadStopoverBitmap(new ProductIcon(context, trip).getColor());
            MarkerType markerType = MarkerType.STOPOVER;

            if (i == 0) {
                bitmap = loadBitmap(new ProductIcon(context, trip).getMapDrawableRes());
                markerType = MarkerType.START;
            } else if (i == journey.getStopCount() - 1) {
                int diameter = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_target_diameter);
                int color = AppUtils.resolveAttr(context, R.attr.mapJourneyMarkerTarget);
                bitmap = BitmapUtils.createBitmap(context, color, diameter);
                markerType = MarkerType.DESTINATION;
            }

            Stop2 stop = journey.getStop(i);

            // hideStopovers drops every marker from this loop, including start and destination.
            // Otherwise, when the config hides stops without times, a stop needs an arrival or
            // departure time above zero to be shown.
            if (!hideStopovers && (!MainConfig.instance2.isHideStopsWithNoTimes() || stop.getArrivalTime() > 0 || stop.getDepartureTime() > 0)) {
                hints.add(new HintItem(stop.getLocation(), bitmap, markerType));
            }
        }
    }

    @Override
    @NonNull
    public Vector<Routable> getItems() {
        Vector<Routable> items = new Vector<>();

        // The journey is handed out for loading only while it is not yet selectable and the
        // real-graph feature is on; otherwise the list is empty.
        if (!journey.isSelectable() && MainConfig.instance2.isRealgraphEnabled()) {
            items.add(journey);
        }

        return items;
    }

    @Override
    @NonNull
    public Vector<Polyline> getPolylines() {
        Vector<Polyline> polylines = new Vector<>();

        // Real geometry needs both a selectable journey and the feature flag; otherwise a straight
        // line is drawn through the stop locations.
        boolean canUseGeometry = trip.getRouteRef().isSelectable() && MainConfig.instance2.isRealgraphEnabled();

        if (canUseGeometry) {
            addRouteLine(
                    new RouteStyler(context, trip, trip.getStartZone()),
                    TalnolorDataTypes.LineStyle.SOLID,
                    trip.getRouteRef().getRoute().copySegments()
            );

            addTrackPolylines(trip.getRouteRef().getRoute().copySegments(), polylines, hideStopovers);
        } else {
            ArrayList<GeoPoint> points = new ArrayList<>();
            // This local reads the journey from the trip again, so this branch does not depend on
            // loadJourney having run.
            Journey2 journey = trip.getRouteRef();

            for (int i = 0; i < journey.getStopCount(); i++) {
                Location location = journey.getStop(i).getLocation();
                points.add(new GeoPoint(location));
            }

            // Both colors of the straight line come from the trip's product icon.
            ProductIcon icon = new ProductIcon(context, trip);

            Polyline line = new Polyline(
                    points,
                    getLineColor(icon.getBorderColor()),
                    icon.getColor()
            );
            polylines.add(line);
        }

        return polylines;
    }

}
