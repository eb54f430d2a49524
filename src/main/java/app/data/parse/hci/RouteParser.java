package app.data.parse.hci;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.data.model.Attribute;
import app.data.model.Message2;
import app.data.model.Route;
import app.data.model.Segment;
import app.data.model.Track;

import com.google.gson.JsonObject;

import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIGisRoute;
import de.talnolor.hci.model.HCITrafficMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Reads the GIS route of a section of an HCI answer: its segments, its polyline, its messages,
 * attributes and traffic messages. The answers describe a GIS route by its product, distance,
 * durations, altitudes, remarks and messages; its segments and polylines come as plain JSON
 * objects with no coordinates this app reads, so no route, segment or traffic message is found in
 * them. The remarks and messages of the route are read by ConnectionSection itself.
 */
public class RouteParser {

    /**
     * The segments of a GIS route; null when there are none.
     */
    @Nullable
    public Vector<Segment> parseSegments(@Nullable List<JsonObject> segments, @Nullable HCICommon common) {
        return null;
    }

    /**
     * The route of a GIS section; null when the answer has no geometry for it.
     */
    @Nullable
    public Route parseRoute(@Nullable HCICommon common, @Nullable HCIGisRoute gis) {
        return null;
    }

    /**
     * A polyline of the answer (of a traffic message); null when it has no coordinates.
     */
    @Nullable
    public Route parsePolyline(@Nullable HCICommon common, @Nullable JsonObject polyline) {
        return null;
    }

    /**
     * The routes of the child sections joined in their order; null when none of them has one.
     */
    @Nullable
    public Route parseChildRoutes(@Nullable HCICommon common, @NonNull List<HCIConSection> children) {
        Route.RouteBuilder builder = new Route.RouteBuilder();
        boolean found = false;
        for (HCIConSection child : children) {
            Route route = parseRoute(common, child.getGis());
            if (route != null) {
                for (Track track : route.copySegments()) {
                    builder.addSegment(track);
                }
                found = true;
            }
        }
        return found ? builder.build() : null;
    }

    /**
     * The messages of a GIS route beyond its own message list (which the section reads).
     */
    @NonNull
    public List<Message2> parseMessages(@Nullable HCIGisRoute gis, @Nullable HCICommon common) {
        return new ArrayList<>();
    }

    /**
     * The attributes of a GIS route beyond its remarks (which the section reads).
     */
    @NonNull
    public List<Attribute> parseAttributes(@Nullable HCIGisRoute gis) {
        return new ArrayList<>();
    }

    /**
     * The traffic messages along a GIS route.
     */
    @NonNull
    public List<HCITrafficMessage> getTrafficMessages(@Nullable HCIGisRoute gis, @Nullable HCICommon common) {
        return new ArrayList<>();
    }
}
