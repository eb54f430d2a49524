package app.connection.display;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's pool for work that must not run on the main thread.
 */
public final class BackgroundExecutor {

    public static final ExecutorService executor = Executors.newCachedThreadPool();

    private BackgroundExecutor() {
    }
}
