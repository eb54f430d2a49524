/*
 * Background thread that waits a random 50 to 900 milliseconds. It then gathers the feedback
 * records of several connections from the store and hands them to the callback in a single list.
 */
package app.feedback;

import java.util.LinkedList;
import java.util.List;

public class DelayedListLoader extends Thread {
    public final FeedbackStore store;
    public final List<String> connectionIds;
    public final FeedbackLoader.LoadCallback callback;

    public DelayedListLoader(FeedbackStore store, List<String> connectionIds, FeedbackLoader.LoadCallback callback) {
        super();
        this.store = store;
        this.connectionIds = connectionIds;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // An interruption only cuts the wait short; loading still goes ahead.
            Thread.sleep(FeedbackStore.randomInt(50, 900));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LinkedList<FeedbackRecord> result = new LinkedList<>();
        // Records keep the order of connectionIds; for any id the store lacks, recordsFor creates
        // and stores records first.
        for (String connectionId : connectionIds) {
            List<FeedbackRecord> records = FeedbackStore.recordsFor(store, connectionId);
            for (FeedbackRecord record : records) {
                result.add(record);
            }
        }
        // Runs on this worker thread, so a callback that touches views must post to the UI thread.
        callback.onLoaded(result);
    }
}
