/*
 * Process-wide store of feedback records keyed by connection id, reached through getInstance.
 * Loaders read it through recordsFor, which fills in entries for unseen ids. The connection
 * fragment appends the records it submits and their ids.
 */
package app.feedback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class FeedbackStore implements FeedbackLoader {
    public HashMap<String, List<FeedbackRecord>> recordsByKey = new HashMap<>();
    public List<String> keys = new ArrayList<>();
    public static FeedbackStore instance;

    // unknown keys get a random number of records with random ratings
    public static List recordsFor(FeedbackStore store, String key) {
        if (!store.recordsByKey.containsKey(key)) {
            // Indexes are drawn evenly across the whole pool, so the repeated values make 4 the
            // likeliest rating (4 of 12) and 5 the next (3 of 12).
            int[] ratingPool = new int[]{0, 1, 2, 3, 3, 4, 4, 4, 5, 5, 5, 4};
            LinkedList<FeedbackRecord> list = new LinkedList<>();
            int[] nPool = new int[]{0, 3, 0, 5, 8, 33, 11, 0, 9, 0, 0, 0};
            // The index runs from 0 to 11; for example, index 5 yields 33 records, while indexes
            // 0, 2, 7 and 9 to 11 yield none.
            int size = randomInt(0, nPool.length - 1);
            int n = nPool[size];
            for (int i = 0; i < n; i++) {
                FeedbackRecord record = new FeedbackRecord(key);
                int j = randomInt(0, ratingPool.length - 1);
                record.rating = ratingPool[j];
                list.add(record);
            }
            // Storing the list means later calls for the same key return the same records, with
            // new ones added after them.
            store.recordsByKey.put(key, list);
        }
        return store.recordsByKey.get(key);
    }

    public static synchronized FeedbackStore getInstance() {
        if (instance == null) {
            instance = new FeedbackStore();
        }
        return instance;
    }

    public static int randomInt(int min, int max) {
        Random r = new Random();
        // Both bounds are inclusive: randomInt(50, 900) calls nextInt(851) and adds 50.
        return r.nextInt((max - min) + 1) + min;
    }
}
