/*
 * Bundles a screen with its location type and an optional location for TrmManager. The
 * one-argument constructor uses TrmLocationType.NONE and no location, so banners go out with
 * coordinates 0.0,0.0.
 */
package app.trm;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.Location;
import de.talnolor.trm.TrmLocationType;

public class TrmScreenState {

	public TrmScreen screen;
	public TrmLocationType locationType;
	public Location location;

	public TrmScreenState(@NonNull TrmScreen screen) {
		this(screen, TrmLocationType.NONE, null);
	}

	public TrmScreenState(@NonNull TrmScreen screen, @NonNull TrmLocationType locationType, @Nullable Location location) {
		this.screen = screen;
		this.locationType = locationType;
		this.location = location;
	}
}
