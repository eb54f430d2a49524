/*
 * Builds a table of service endpoints from two sources. For each of four entries (QUERY, QUERYP2W,
 * GISHOST, HAITI), a value in the "ONLINECONFIG" preference store wins when present, and the
 * matching BASE_* app setting is the fallback. getInstance creates one shared instance lazily, and
 * its constructor fills the table. loadHosts can be called again later to rebuild the table.
 * putHostAndPath splits a full URL into host and path entries, and joinPath splices a new path
 * into an endpoint.
 */
package app.realtime;

import app.storage.PreferenceStore;
import app.storage.PrefsStorage;
import app.storage.StorageFactory;

import de.talnolor.app.MainConfig;

import java.util.Hashtable;

public class EndpointConfig {

    /**
     * Shared instance, assigned lazily by getInstance.
     */
    public static EndpointConfig instance;

    /**
     * Maps keys such as QUERY-HOST, QUERY-PATH, QUERYP2W-HOST, QUERYP2W-PATH, GISHOST and HAITI to
     * endpoint strings; loadHosts replaces the whole map rather than editing it.
     */
    public Hashtable<String, String> hosts = null;

    public static synchronized EndpointConfig getInstance() {
        // The method is synchronized, so threads calling it at the same time cannot both see null
        // and build two instances.
        if (instance == null)
            instance = new EndpointConfig();

        return instance;
    }

    public EndpointConfig() {

        loadHosts();
    }

    public final void loadHosts() {
        // Online values are preferred unless OVERRIDE_ONLINECONFIG exists and is false; when the
        // setting is absent, the default true holds.
        boolean preferOnlineconfig = true;
        if (MainConfig.instance2.settings.hasSetting("OVERRIDE_ONLINECONFIG"))
            preferOnlineconfig =
                    MainConfig.instance2.settings.getBoolean("OVERRIDE_ONLINECONFIG", true);

        // The table is filled here and assigned to hosts only at the end, so hosts switches to the
        // finished table in one step instead of being filled in place.
        Hashtable<String, String> newHosts = new Hashtable<String, String>();
        PreferenceStore onlineConfig = StorageFactory.getStorage("ONLINECONFIG");

        // query endpoint
        if (preferOnlineconfig && ((PrefsStorage) onlineConfig).prefs.contains("QUERY-HOST")) {
            newHosts.put("QUERY-HOST", ((PrefsStorage) onlineConfig).prefs.getString("QUERY-HOST", null));
            newHosts.put("QUERY-PATH",
                    ((PrefsStorage) onlineConfig).prefs.getString("QUERY-PATH", null));
        } else {
            // Fallback: the single BASE_QUERY URL is split into QUERY-HOST and QUERY-PATH; if the
            // setting is absent, neither key is stored.
            String endpoint = MainConfig.instance2.settings.getString("BASE_QUERY", null);
            if (endpoint != null) {
                putHostAndPath(newHosts, "QUERY", endpoint);
            }
        }

        // query p2w endpoint
        if (preferOnlineconfig && ((PrefsStorage) onlineConfig).prefs.contains("QUERYP2W-HOST")) {
            newHosts.put("QUERYP2W-HOST",
                    ((PrefsStorage) onlineConfig).prefs.getString("QUERYP2W-HOST", null));
            newHosts.put("QUERYP2W-PATH",
                    ((PrefsStorage) onlineConfig).prefs.getString("QUERYP2W-PATH", null));
        } else {
            String endpoint = MainConfig.instance2.settings.getString("BASE_QUERYP2W", null);
            if (endpoint != null) {
                putHostAndPath(newHosts, "QUERYP2W", endpoint);
            }
        }

        // GIS endpoint
        String endpoint;
        // Unlike the two query entries, GISHOST and HAITI are stored whole, without splitting into
        // host and path.
        if (preferOnlineconfig && ((PrefsStorage) onlineConfig).prefs.contains("GISHOST")) {
            endpoint = ((PrefsStorage) onlineConfig).prefs.getString("GISHOST", null);
            newHosts.put("GISHOST", endpoint);
        } else {
            endpoint = MainConfig.instance2.settings.getString("BASE_GISHOST", null);
            if (endpoint != null) {
                newHosts.put("GISHOST", endpoint);
            }
        }

        // fetch haiti endpoint
        if (preferOnlineconfig && ((PrefsStorage) onlineConfig).prefs.contains("HAITI")) {
            endpoint = ((PrefsStorage) onlineConfig).prefs.getString("HAITI", null);
            newHosts.put("HAITI", endpoint);
        } else {
            endpoint = MainConfig.instance2.settings.getString("BASE_HAITI", null);
            if (endpoint != null) {
                newHosts.put("HAITI", endpoint);
            }
        }
        hosts = newHosts;

    }

    /**
     * Replaces oldPath at the given position in endpoint by newPath, avoiding doubled slashes
     * at the joints.
     */
    public final String joinPath(String endpoint, String oldPath, String newPath,
                            int firstSlashPos) {
        // trim the merge point
        if (newPath.length() > 0 && newPath.charAt(0) == '/' && firstSlashPos > 0
                && endpoint.charAt(firstSlashPos - 1) == '/') {
            newPath = newPath.substring(1);
        }
        if (newPath.length() > 0 && newPath.charAt(newPath.length() - 1) == '/'
                && (oldPath.length() + firstSlashPos) < endpoint.length()
                && endpoint.charAt(oldPath.length() + firstSlashPos) == '/') {
            newPath = newPath.substring(0, newPath.length() - 1);
        }
        // glue the paths together
        return endpoint.substring(0, firstSlashPos) + newPath
                + endpoint.substring(oldPath.length() + firstSlashPos);
    }

    /**
     * Splits the endpoint at the first slash from index 10 on and stores the host under
     * key + "-HOST" and the path under key + "-PATH".
     */
    public final void putHostAndPath(Hashtable<String, String> endpointMap, String key,
                                String endpoint) {
        String host, path;
        int firstSlash = endpoint.indexOf('/', 10);
        if (firstSlash == -1) {
            host = endpoint;
            // An empty path, rather than none, means the -PATH key is always written alongside
            // -HOST.
            path = "";
        } else {
            host = endpoint.substring(0, firstSlash);
            path = endpoint.substring(firstSlash);
        }
        endpointMap.put(key + "-HOST", host);
        endpointMap.put(key + "-PATH", path);
    }

}
