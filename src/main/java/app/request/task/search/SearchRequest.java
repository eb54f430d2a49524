package app.request.task.search;

import app.request.task.ConnectionListItem;

import de.talnolor.data.Location;

import java.util.Map;

/**
 * A train search: the train's name or number as typed, an optional stop the train calls at, the
 * date and time (each can be ignored) and an optional country (UIC) filter.
 */
public class SearchRequest extends ConnectionListItem {

    public String query = "";
    public Location stop;
    public String countryFilter;
    public boolean ignoreDate;
    public boolean ignoreTime;

    public String getQuery() {
        return query;
    }

    /**
     * The stop is resolved like the other locations of a request.
     */
    @Override
    public Map<String, Location> toParameterMap() {
        Map<String, Location> params = super.toParameterMap();
        if (stop != null) {
            params.put("stop", stop);
        }
        return params;
    }

    @Override
    public void restoreLocations(Map<String, Location> from) {
        super.restoreLocations(from);
        if (from.containsKey("stop")) {
            stop = from.get("stop");
        }
    }
}
