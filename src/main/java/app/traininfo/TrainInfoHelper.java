package app.traininfo;

import androidx.annotation.NonNull;

import app.data.model.Trip;

import de.talnolor.tracking.Webbug;

/**
 * Helpers of the train info ("my train") feature.
 */
public final class TrainInfoHelper {

    private TrainInfoHelper() {
    }

    /**
     * Records that the user took the trip as "my train".
     */
    public static void track(@NonNull Trip journey) {
        Webbug.trackEvent("mytrain-taken");
    }
}
