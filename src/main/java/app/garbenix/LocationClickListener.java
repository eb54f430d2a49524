/*
 * Handles the current-position button. With location permission, it fills the fragment's location
 * input with a current-position location. Without permission, it shows a long snackbar whose
 * action opens the app settings through SettingsClickListener.
 */
package app.garbenix;

import android.view.View;

import app.connection.display.ViewUtils;
import app.util.HafasUtils;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.common.R;
import de.talnolor.data.Location;

public class LocationClickListener implements View.OnClickListener {

	public final WellaLinFragment wellaLinFragment;

	public LocationClickListener(WellaLinFragment wellaLinFragment) {
		this.wellaLinFragment = wellaLinFragment;
	}

	@Override
	public void onClick(View view) {
		if (wellaLinFragment.locationPermissionChecker.isGranted()) {
			Location currentPosLoc = HafasUtils.createCurrentPositionLocation(wellaLinFragment.getContext());
			// A new callback holding the input and the position button is set before setLocation
			// is called, so it is in place for that call.
			wellaLinFragment.locationInput.callback = new WellaLinFragment.LocationListener2(
					wellaLinFragment.locationInput,
					wellaLinFragment.currentPositionButton);
			wellaLinFragment.locationInput.setLocation(currentPosLoc, 100);
			wellaLinFragment.currentPositionButton.setEnabled(false);
		} else {
			final Snackbar snackbar = ViewUtils.makeSnackbarFromResource(wellaLinFragment.contentView,
					R.string.haf_permission_location_snackbar, Snackbar.LENGTH_LONG);

			// A null snackbar is skipped, so in that case the tap shows nothing.
			if (snackbar != null) {
				snackbar.setAction(R.string.haf_permission_location_snackbar_action,
						new SettingsClickListener(wellaLinFragment));
				snackbar.show();
			}
		}
	}
}
