package app.core.data.request.info;

import java.util.ArrayList;
import java.util.List;

/**
 * What a server-info request asks for: the connection groups, the server info entries named by
 * key, the event category filter, the map's server layers or the event categories; forceLoad
 * asks again even when a result is held.
 */
public class EventRequestParams {
    public boolean enabled;
    public boolean forceLoad;
    public boolean connectionGroups;
    public boolean eventCategoryFilter;
    public boolean mapServerLayers;
    public final List<String> serverInfoKeys = new ArrayList<>();
}
