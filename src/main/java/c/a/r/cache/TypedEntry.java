/*
 * Route cache entry that holds either route information or time information. Setting a non-null
 * value for one clears the other, while setting null leaves the other untouched. Both setters
 * return this so calls can be chained.
 */
package c.a.r.cache;

import app.request.task.ConnectionListItem;
import app.core.data.request.info.RouteInfo;
import app.core.data.request.info.TimeInfo;

public class TypedEntry<T extends ConnectionListItem> extends SimpleEntry<T> implements RouteEntry<T> {

    public RouteInfo routeInfo;
    public TimeInfo timeInfo;

    public TypedEntry(String key, T value) {
        super(key, value);
    }

    @Override
    public RouteInfo getRoute() {
        return routeInfo;
    }

    @Override
    public TimeInfo getTime() {
        return timeInfo;
    }

    public TypedEntry<T> setTime(TimeInfo time) {
        this.timeInfo = time;
        // Example: setRoute(r).setTime(t) leaves only t, whereas setRoute(r).setTime(null) keeps
        // r.
        if (time != null) {
            routeInfo = null;
        }
        return this;
    }

    public TypedEntry<T> setRoute(RouteInfo route) {
        this.routeInfo = route;
        if (route != null) {
            timeInfo = null;
        }
        return this;
    }
}
