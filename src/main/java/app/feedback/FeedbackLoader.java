/*
 * Holds the callback type through which loaders deliver a list of feedback records.
 */
package app.feedback;

import java.util.List;

public interface FeedbackLoader {
    interface LoadCallback {
        void onLoaded(List<FeedbackRecord> records);
    }
}
