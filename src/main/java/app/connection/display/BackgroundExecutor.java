package app.connection.display;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool of background threads for short jobs started from the screens (locating the
 * user, loading lists).
 */
public final class BackgroundExecutor {

    public static final ExecutorService executor = Executors.newCachedThreadPool();

    private BackgroundExecutor() {
    }
}
