package app.core.data.request.info;

import app.data.model.DateTime;
import app.request.task.ConnectionListItem;

/**
 * Route details kept with a cached request: the address where its prepared result can be fetched
 * and the time it became ready.
 */
public class RouteInfo {
    public final ConnectionListItem request;
    public final String url;
    public final DateTime readyTime;

    public RouteInfo(ConnectionListItem request, String url, DateTime readyTime) {
        this.request = request;
        this.url = url;
        this.readyTime = readyTime;
    }
}
