/*
 * Cache entry for a connection-list item that also exposes route and time information.
 */
package c.a.r.cache;

import app.request.task.ConnectionListItem;
import app.core.data.request.info.RouteInfo;
import app.core.data.request.info.TimeInfo;

public interface RouteEntry<T extends ConnectionListItem> extends CacheEntry<T> {
    RouteInfo getRoute();

    TimeInfo getTime();
}
