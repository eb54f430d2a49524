package app.connection.display;

/**
 * Times of the last refreshes shared by all screens of the process.
 */
public final class RefreshTimes {

    /**
     * When the location filter chain was last set for the current position (System
     * currentTimeMillis), 0 before the first time. Screens set it again at most every 90 s.
     */
    public static long lastRefreshMillis;

    private RefreshTimes() {
    }
}
