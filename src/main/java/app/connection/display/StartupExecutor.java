/*
 * Thread pool that does not let task failures pass silently: after each run it checks for an error
 * and rethrows it as a RuntimeException naming the runnable's class.
 */
package app.connection.display;

import helpers.text.support.outline.TextHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class StartupExecutor extends ThreadPoolExecutor {

    public StartupExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Tasks passed through submit are wrapped in futures that hold their exception, so t
        // arrives as null. get on a finished future rethrows as ExecutionException, and a
        // cancelled one throws CancellationException; both are caught here. The isDone check keeps
        // get from blocking.
        if (t == null && r instanceof Future<?>) {
            try {
                Future<?> future = (Future<?>) r;
                if (future.isDone()) {
                    future.get();
                }
            } catch (Exception e) {
                t = e;
            }
        }
        if (t != null) {
            throw new RuntimeException(TextHelper.newBuilderWith("StartupTask ").append(r.getClass().getSimpleName()).append(" failed with error!").toString(), t);
        }
    }
}
