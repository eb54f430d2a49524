/*
 * Handles the options button. It flips the options toggle, logs a tracking event, and swaps a
 * screen in over the fragment. When the app configuration asks for it, that screen is a
 * single-selection location chooser without the current position; otherwise it is the request
 * options screen bound to the fragment's options model.
 */
package app.garbenix;

import android.view.View;

import app.main.AppConfig;
import app.options.RequestOptionsScreen;
import app.settings.LocationChooser;

import de.talnolor.tracking.Webbug;

public class OptionsClickListener implements View.OnClickListener {

	public final WellaLinFragment wellaLinFragment;

	public OptionsClickListener(WellaLinFragment wellaLinFragment) {
		this.wellaLinFragment = wellaLinFragment;
	}

	@Override
	public void onClick(View v) {
		// The toggle may be absent; then only the tracking and navigation steps run.
		if (wellaLinFragment.optionsToggle != null) {
			wellaLinFragment.optionsToggle.setChecked(!wellaLinFragment.optionsToggle.isChecked());
		}
		Webbug.trackEvent("wellalin-options-pressed");

		if (AppConfig.sharedInstance.useLocationChooserForOptions()) {
			// Show location chooser
			LocationChooser.Builder locationChooserBuilder = new LocationChooser.Builder(wellaLinFragment.getContext(), wellaLinFragment, wellaLinFragment.locationInput);
			// Request code 300 differs from the 100 that the station search chooser uses for the
			// same location input.
			locationChooserBuilder.options.requestCode = 300;
			locationChooserBuilder.options.singleSelection = true;
			locationChooserBuilder.options.showCurrentPosition = false;
			LocationChooser locationChooser = locationChooserBuilder.build();
			wellaLinFragment.getNavigator().swapPages(locationChooser, wellaLinFragment, 7);
		} else {
			RequestOptionsScreen requestOptionsChooser = new RequestOptionsScreen(wellaLinFragment, wellaLinFragment.optionsModel);
			wellaLinFragment.getNavigator().swapPages(requestOptionsChooser, wellaLinFragment, 7);
		}
	}
}
