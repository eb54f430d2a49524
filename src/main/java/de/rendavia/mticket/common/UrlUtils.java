package de.rendavia.mticket.common;

import de.rendavia.mticket.backend.BackendManager;

/**
 * Addresses a backend's configuration names: a full URL as it is, a path on the active backend.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    public static String buildUrl(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return BackendManager.getActiveBackend().getUrl(url.startsWith("/") ? url.substring(1) : url);
    }
}
