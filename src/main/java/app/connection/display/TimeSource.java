package app.connection.display;

import androidx.annotation.NonNull;

/**
 * The clock the app's timed refreshes are measured by: the system clock
 * (System.currentTimeMillis).
 */
public final class TimeSource {

    private static final TimeSource INSTANCE = new TimeSource();

    private TimeSource() {
    }

    @NonNull
    public static TimeSource getInstance() {
        return INSTANCE;
    }
}
