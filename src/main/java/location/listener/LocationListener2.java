package location.listener;

import androidx.annotation.Nullable;

import de.talnolor.data.Location;

/**
 * Gets the location picked or found for a request, with the code the request was made with; null
 * when there is none.
 */
public interface LocationListener2 {
    void onLocationResult(@Nullable Location location, int requestCode);
}
