package app.core.data.request.relation;

import app.core.data.request.info.RouteInfo;
import app.data.model.DateTime;
import app.request.task.ConnectionListItem;

/**
 * The ready state of a cached request: where its result is and since when it is ready.
 */
public class ReadyEntry extends RouteInfo {

    public ReadyEntry(ConnectionListItem request, String url, DateTime readyTime) {
        super(request, url, readyTime);
    }
}
