/*
 * Fetches the locations of a remote map layer for a bounding box. The URL template gets the zoom
 * and box values filled in, is resolved, and receives the joined filters when it has a layer
 * placeholder. It is then requested with GET and the response is parsed into locations. Errors
 * caught along the way end in an empty list.
 */
package app.map.hint;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.aggregation.location.parser.LocationResultParser;
import app.location.search.LocationRequest2;
import app.hci.ConfigProvider;
import app.hci.ServiceUrl;
import app.hci.task.HciClient;
import app.main.NetworkStatusException;
import app.hci.util.HciUtilsKt;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCIResult;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RemoteLayerSource implements LocationSource {
    public String layerUrl;

    public RemoteLayerSource(@NonNull String layerUrl) {
        this.layerUrl = layerUrl;
    }

    @Override
    public List<Location> fetchLocations(Context context, LocationRequest2 request) {
        // Without both box corners or a URL template there is nothing to ask for, so an empty list
        // is returned before any network call.
        if (request.boxLowerLeft == null || request.boxUpperRight == null || TextUtils.isEmpty(layerUrl)) {
            return new LinkedList<>();
        }

        // The index fills the zoom placeholder, and coordinates go in as their E6 integer values,
        // x from longitude and y from latitude.
        String url = layerUrl.replace("$(z)", "" + request.index)
                .replace("$(bbox_minx)", "" + request.boxLowerLeft.getLongitudeE6())
                .replace("$(bbox_miny)", "" + request.boxLowerLeft.getLatitudeE6())
                .replace("$(bbox_maxx)", "" + request.boxUpperRight.getLongitudeE6())
                .replace("$(bbox_maxy)", "" + request.boxUpperRight.getLatitudeE6());
        url = ServiceUrl.resolveUrl(context, url);

        if (HciUtilsKt.containsTilePlaceholder(url, "layer")) {
            // Filters are joined with "+": filters A and B give "A+B", and no filters give an
            // empty string for the placeholder.
            StringBuilder builder = new StringBuilder();
            String sep = "";
            Iterator<String> iterator = null;
            if (request.filters != null) {
                iterator = request.filters.iterator();
            }
            while (iterator != null && iterator.hasNext()) {
                builder.append(sep).append(iterator.next());
                sep = "+";
            }

            url = HciUtilsKt.replacePlaceholders(url, "layer", builder.toString());
        }

        HCIResult result = null;

        try {
            HciClient client = new HciClient(context);
            ConfigProvider provider = new ConfigProvider(context);
            try {
                result = client.parseResponse(provider.executeRequest(url, client.headers, TalnolorDataTypes.HttpMethod.GET));
            } catch (NetworkStatusException e) {
                // A network status error is rethrown out of the inner block; any other request or
                // parse error leaves result null.
                throw e;
            } catch (Exception ignored) {
            }

            if (result != null) {
                return new LocationResultParser().parse(result, true);
            }
        } catch (Exception ignored) {
        }

        // Reached when no result came back or an exception was caught.
        return new LinkedList<>();
    }
}
