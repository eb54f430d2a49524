package app.map.hint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.connection.display.ProductIcon;
import app.connection.display.RouteStyler;
import app.data.model.JourneySection;
import app.data.model.Routable;
import app.data.model.Track;
import app.map.HintCallback;
import app.map.HintItem;
import app.map.Polyline;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.mapcore.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Base of the hint layers that show a route: markers at its stops plus one line per section.
 * Sections whose geometry is not loaded yet are drawn straight and handed out by getItems for
 * loading; when loading ends (onComplete) the layer is rebuilt.
 */
public abstract class MapOverlay extends AbstractHintLayer {

    /**
     * Colour and style of the route lines set by addRouteLine; used by addTrackPolylines.
     */
    public int routeColor;
    public TalnolorDataTypes.LineStyle routeLineStyle = TalnolorDataTypes.LineStyle.SOLID;

    /**
     * The points the map should bring into view for this overlay; set by updateViewport.
     */
    @Nullable
    public GeoPoint[] viewport;

    public MapOverlay(Context context, HintCallback callback) {
        super(context, callback);
    }

    /**
     * Loads the data, builds the markers, then the lines, and brings them into view.
     */
    @Override
    public void createLists() {
        loadJourney();
        buildMarkers();
        items = getPolylines();
        updateViewport();
    }

    /**
     * Hook to load the data markers and lines are built from.
     */
    public void loadJourney() {
    }

    public void buildMarkers() {
        hints = new Vector<>();
    }

    /**
     * The route parts whose geometry still has to be loaded.
     */
    @NonNull
    public abstract Vector<Routable> getItems();

    @NonNull
    public abstract Vector<Polyline> getPolylines();

    /**
     * Sets the points to show to the locations of all markers.
     */
    public void updateViewport() {
        List<GeoPoint> points = new ArrayList<>();
        if (hints != null) {
            for (HintItem hint : hints) {
                if (hint.location != null && hint.location.getPoint() != null) {
                    points.add(hint.location.getPoint());
                }
            }
        }
        viewport = points.isEmpty() ? null : points.toArray(new GeoPoint[0]);
    }

    /**
     * Whether section and segment markers are drawn.
     */
    public boolean showsMarkers() {
        return true;
    }

    /**
     * Called when the layer is taken off the map; drops its markers and lines.
     */
    public void onRemoved() {
        hints = new Vector<>();
        items = new Vector<Polyline>();
    }

    /**
     * The drawable at its own size; null when the resource is 0 or cannot be drawn.
     */
    public Bitmap loadBitmap(int drawableRes) {
        if (drawableRes == 0) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : diameter;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : diameter;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A filled circle in the colour, with a white rim, at the stopover marker size.
     */
    public Bitmap loadStopoverBitmap(int color) {
        int size = context.getResources().getDimensionPixelSize(R.dimen.haf_map_marker_stopover_diameter);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - Math.max(1f, size / 6f), paint);
        return bitmap;
    }

    /**
     * The colour of a section's stopover markers: its product colour.
     */
    public int getStopoverIcon(JourneySection section) {
        return new ProductIcon(context, section).getColor();
    }

    /**
     * The line colour for a product colour; a product without colour is drawn dark grey.
     */
    public int getLineColor(int color) {
        return color != 0 ? color : Color.DKGRAY;
    }

    /**
     * Takes colour and style for the route lines of the segments from the styler.
     */
    public void addRouteLine(RouteStyler styler, TalnolorDataTypes.LineStyle lineStyle, Vector<Track> segments) {
        routeColor = getLineColor(styler.getColor());
        routeLineStyle = lineStyle;
    }

    /**
     * One line per segment geometry in the route colour. The stops flag does not change lines.
     */
    public void addTrackPolylines(Vector<Track> segments, Vector<Polyline> polylines, boolean hideStopovers) {
        if (routeLineStyle == TalnolorDataTypes.LineStyle.NONE) {
            return;
        }
        for (Track segment : segments) {
            polylines.add(new Polyline(segment.points, routeColor, 0));
        }
    }

    /**
     * A section is drawn along its geometry when that has been loaded.
     */
    public boolean isTrackSection(JourneySection section) {
        return section.isSelectable() && section.getRoute() != null;
    }

    /**
     * The section's geometry in its product colour.
     */
    public void addTrackPolyline(JourneySection section, Vector<Polyline> polylines) {
        ProductIcon icon = new ProductIcon(context, section);
        for (Track segment : section.getRoute().copySegments()) {
            polylines.add(new Polyline(segment.points, getLineColor(icon.getColor()), icon.getBorderColor()));
        }
    }

    /**
     * A straight line from the section's departure to its arrival stop in its product colour.
     */
    public void addStraightPolyline(JourneySection section, Vector<Polyline> polylines) {
        if (section.getDepartureStop() == null || section.getArrivalStop() == null) {
            return;
        }
        List<GeoPoint> points = new ArrayList<>();
        points.add(section.getDepartureStop().getLocation().getPoint());
        points.add(section.getArrivalStop().getLocation().getPoint());
        ProductIcon icon = new ProductIcon(context, section);
        polylines.add(new Polyline(points, getLineColor(icon.getColor()), icon.getBorderColor()));
    }
}
