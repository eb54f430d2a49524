/*
 * Lets review flows start an activity for a result and report that the review was cancelled or
 * submitted.
 */
package app.main;

import android.content.Intent;

public interface ReviewActivityCallbacks {
    void startActivityForResult(Intent intent, int requestCode);

    void onReviewCancelled(ActivityResultListener l);

    void onReviewSubmitted(ActivityResultListener l);
}
