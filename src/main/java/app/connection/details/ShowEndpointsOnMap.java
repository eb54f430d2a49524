/*
 * Highlights the held request's start and destination on a map screen when run. It reads the
 * shared request at run time, gathers whichever of the two points are set, start first, and hands
 * them to the map as one visible highlight.
 */
package app.connection.details;

import app.core.data.request.connection.ConnectionRequest;
import app.core.data.request.connection.RequestParamsHolder;
import app.map.view.MapHighlightParams;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.screen.BasicMapScreen;

import java.util.ArrayList;
import java.util.List;

public class ShowEndpointsOnMap implements Runnable {

    public final ConnectionRequestFragment parent;
    public final BasicMapScreen mapScreen;

    public ShowEndpointsOnMap(ConnectionRequestFragment out, BasicMapScreen mapScreen) {
        parent = out;
        this.mapScreen = mapScreen;
    }

    @Override
    public void run() {

        final ConnectionRequest request = RequestParamsHolder.getRequest();

        List<GeoPoint> points = new ArrayList<>(2);
        if (request.location != null) {
            points.add(request.location.getPoint());
        }
        if (request.to != null) {
            points.add(request.to.getPoint());
        }

        // With neither endpoint set, or with no map screen, nothing is changed, so any earlier
        // highlight stays as it was.
        if (points.isEmpty() || mapScreen == null)
            return;
        MapHighlightParams highlightParams = new MapHighlightParams();
        highlightParams.setVisible(true);
        highlightParams.points = points.toArray(new GeoPoint[0]);
        mapScreen.setHighlight(highlightParams);
    }
}
