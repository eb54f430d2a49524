package app.tracking;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.TrackingCallback;

import de.talnolor.tracking.Webbug;

import java.util.Collections;

/**
 * The app's tracker handed to an outside library: its events go to {@link Webbug} as external
 * events of one source, with their label when they have one.
 */
public class EventTracker implements TrackingCallback {

    @NonNull
    public final String trackingSource;

    public EventTracker(@NonNull String trackingSource) {
        this.trackingSource = trackingSource;
    }

    public void trackEvent(@NonNull String event, @Nullable String label) {
        Webbug.trackExternalEvent(trackingSource, event,
                label != null ? Collections.singletonMap("label", label) : Collections.<String, String>emptyMap());
    }
}
