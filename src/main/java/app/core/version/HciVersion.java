package app.core.version;

import app.hci.task.AppUtils;

/**
 * The version of the HCI interface the app speaks, as a number to compare against (1.21, 1.24 …).
 */
public final class HciVersion {

    private HciVersion() {
    }

    /**
     * The configured HCI version ("1.27") as a number.
     */
    public static double getVersion() {
        return Double.parseDouble(AppUtils.getHciVersion());
    }
}
