/*
 * Background thread that waits a random 50 to 900 milliseconds, then passes one connection's
 * records from the store to the callback, still on this worker thread.
 */
package app.feedback;

public class DelayedLoader extends Thread {
    public final FeedbackStore store;
    public final FeedbackLoader.LoadCallback callback;
    public final String connectionId;

    public DelayedLoader(FeedbackStore store, FeedbackLoader.LoadCallback callback, String connectionId) {
        super();
        this.store = store;
        this.callback = callback;
        this.connectionId = connectionId;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(FeedbackStore.randomInt(50, 900));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // For an id the store has not seen, recordsFor creates and stores the list before
        // returning it.
        callback.onLoaded(FeedbackStore.recordsFor(store, connectionId));
    }
}
