package c.a.r.cache;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The background thread on which the history stores write to and delete from their preference
 * stores, one task after another in the order they were posted.
 */
public class ProductAvailabilityChecker {

    public static final Handler handler;

    static {
        HandlerThread thread = new HandlerThread("history-storage");
        thread.start();
        handler = new Handler(thread.getLooper());
    }
}
