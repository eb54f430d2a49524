/*
 * Forwards an uncaught exception to every handler in the list, in list order, and then to the
 * default handler that was in place when this chain was built.
 */
package app.crash;

import java.util.ArrayList;
import java.util.List;

public final class ChainedExceptionHandler implements Thread.UncaughtExceptionHandler {

    public List<Thread.UncaughtExceptionHandler> handlers;
    /**
     * Captured once in the constructor, so installing this chain as the default handler afterwards
     * still lets the earlier handler run last.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;

    public ChainedExceptionHandler() {
        handlers = new ArrayList<Thread.UncaughtExceptionHandler>();
        // remember the previous default exception handler
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // execute all handlers in the chain
        for (Thread.UncaughtExceptionHandler handler : handlers) {
            handler.uncaughtException(thread, ex);
        }

        // call original handler
        defaultHandler.uncaughtException(thread, ex);
    }

}
