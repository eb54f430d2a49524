package app.core.hci.request;

import androidx.annotation.NonNull;

import app.aggregation.location.parser.LocationResultParser;
import app.location.search.LocationRequest2;
import app.request.config.HciRequestConfig;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIGeoRect;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_LocGeoPos;
import de.talnolor.hci.model.HCIServiceRequest_LocMatch;

/**
 * Builds the HCI requests of a location search and parses their answers. A search by name is a
 * LOC_MATCH; an exact search (the locations around a point or inside a box) is a LOC_GEO_POS,
 * which is what LocationSearch parses as "nearby".
 */
public class LocationRequestFactory {

    @NonNull
    public final HciRequestConfig config;
    @NonNull
    public final LocationResultParser resultParser = new LocationResultParser();

    public LocationRequestFactory(@NonNull HciRequestConfig config) {
        this.config = config;
    }

    /**
     * A search by the name of the request's location.
     */
    @NonNull
    public HCIRequest buildSimpleRequest(@NonNull LocationRequest2 request) {
        return config.createRequest(createMatch(request), HCIServiceMethod.LOC_MATCH);
    }

    /**
     * Exact: the locations inside the request's box; else a search by name.
     */
    @NonNull
    public HCIRequest buildBoxRequest(@NonNull LocationRequest2 request) {
        if (!request.exact) {
            return buildSimpleRequest(request);
        }
        HCIServiceRequest_LocGeoPos geoPos = new HCIServiceRequest_LocGeoPos();
        HCIGeoRect rect = new HCIGeoRect();
        rect.setLlCrd(toCoord(request.boxLowerLeft.getLongitudeE6(), request.boxLowerLeft.getLatitudeE6()));
        rect.setUrCrd(toCoord(request.boxUpperRight.getLongitudeE6(), request.boxUpperRight.getLatitudeE6()));
        geoPos.setRect(rect);
        if (request.maxResults > 0) {
            geoPos.setMaxResults(request.maxResults);
        }
        return config.createRequest(geoPos, HCIServiceMethod.LOC_GEO_POS);
    }

    /**
     * Exact: the locations within the request's radius around its location (or its centre);
     * else a search by name.
     */
    @NonNull
    public HCIRequest buildRequest(@NonNull LocationRequest2 request) {
        if (!request.exact) {
            return buildSimpleRequest(request);
        }
        HCIServiceRequest_LocGeoPos geoPos = new HCIServiceRequest_LocGeoPos();
        Location location = request.location;
        GeoPoint center = request.center;
        if (location != null) {
            geoPos.setCrd(toCoord(location.getX(), location.getY()));
        } else if (center != null) {
            geoPos.setCrd(toCoord(center.getLongitudeE6(), center.getLatitudeE6()));
        }
        if (request.radius > 0) {
            geoPos.setMaxDist(request.radius);
        }
        if (request.maxResults > 0) {
            geoPos.setMaxResults(request.maxResults);
        }
        return config.createRequest(geoPos, HCIServiceMethod.LOC_GEO_POS);
    }

    @NonNull
    private HCIServiceRequest_LocMatch createMatch(@NonNull LocationRequest2 request) {
        HCIServiceRequest_LocMatch match = new HCIServiceRequest_LocMatch();
        match.setName(request.location != null ? request.location.getName() : "");
        // An address given by its coordinate (the reverse lookup of a position) is matched there.
        if (request.location != null && request.location.getType() == Location.TYPE_ADDRESS
                && (request.location.getX() != 0 || request.location.getY() != 0)) {
            match.setCrd(toCoord(request.location.getX(), request.location.getY()));
        }
        if (request.maxResults > 0) {
            match.setMaxResults(request.maxResults);
        }
        return match;
    }

    @NonNull
    private static HCICoord toCoord(int x, int y) {
        HCICoord coord = new HCICoord();
        coord.setX(x);
        coord.setY(y);
        return coord;
    }
}
