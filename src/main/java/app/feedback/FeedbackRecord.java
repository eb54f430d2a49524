/*
 * One feedback entry: the connection it belongs to and its rating.
 */
package app.feedback;

public class FeedbackRecord {
    public final String connectionId;
    public float rating;

    public FeedbackRecord(String connectionId) {
        this.connectionId = connectionId;
    }
}
