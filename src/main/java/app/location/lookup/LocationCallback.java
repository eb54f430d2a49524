/*
 * Receives the Location that a reverse lookup task produces.
 */
package app.location.lookup;

import androidx.annotation.NonNull;

import de.talnolor.data.Location;

public interface LocationCallback {
    void onLocationFound(@NonNull Location r);
}
